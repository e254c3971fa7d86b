/*
 * Stand-in for the Play Billing Library 3 (no billing service here): the product that a purchase flow is for.
 * Every flow of this store ends cancelled, so the product is not kept.
 */
package com.android.billingclient.api;

public final class BillingFlowParams {
  public static Builder newBuilder() {
    return new Builder();
  }

  public static final class Builder {
    public Builder setSkuDetails(SkuDetails skuDetails) {
      return this;
    }

    public BillingFlowParams build() {
      return new BillingFlowParams();
    }
  }
}
