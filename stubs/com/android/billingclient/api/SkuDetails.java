/*
 * Stand-in for the Play Billing Library 3 (no billing service here): a product of the store, which has no price.
 */
package com.android.billingclient.api;

public final class SkuDetails {
  private final String sku;
  private final String originalJson;

  SkuDetails(String sku, String type) {
    this.sku = sku;
    this.originalJson = String.format("{\"productId\":\"%s\",\"type\":\"%s\"}", sku, type);
  }

  public String getSku() {
    return sku;
  }

  public String getPrice() {
    return "";
  }

  public String getOriginalJson() {
    return originalJson;
  }
}
