/*
 * Stand-in for the Play Billing Library 3 (no billing service here): the latest purchase of a product.
 */
package com.android.billingclient.api;

public final class PurchaseHistoryRecord {
  private final String sku;

  PurchaseHistoryRecord(String sku) {
    this.sku = sku;
  }

  public String getSku() {
    return sku;
  }
}
