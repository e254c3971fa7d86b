/*
 * Stand-in for the Play Billing Library 3 (no billing service here): a purchase that the store holds.
 */
package com.android.billingclient.api;

import java.util.List;

public final class Purchase {
  private final String sku;
  private final int purchaseState;
  private final String purchaseToken;
  boolean acknowledged;

  Purchase(String sku, int purchaseState, String purchaseToken) {
    this.sku = sku;
    this.purchaseState = purchaseState;
    this.purchaseToken = purchaseToken;
  }

  public String getSku() {
    return sku;
  }

  public int getPurchaseState() {
    return purchaseState;
  }

  public String getPurchaseToken() {
    return purchaseToken;
  }

  public boolean isAcknowledged() {
    return acknowledged;
  }

  public static final class PurchaseState {
    public static final int PURCHASED = 1;
    public static final int PENDING = 2;
  }

  public static final class PurchasesResult {
    private final BillingResult billingResult;
    private final List<Purchase> purchasesList;

    PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
      this.billingResult = billingResult;
      this.purchasesList = purchasesList;
    }

    public int getResponseCode() {
      return billingResult.getResponseCode();
    }

    public List<Purchase> getPurchasesList() {
      return purchasesList;
    }
  }
}
