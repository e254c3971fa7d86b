package com.android.billingclient.api;

/**
 * Puts purchases into the billing stand-in's store, which otherwise answers unpaid. It lies among the tests
 * alone.
 */
public final class StorePurchases {
  public static Purchase put(String sku, int purchaseState) {
    Purchase purchase = new Purchase(sku, purchaseState, "token-" + sku);
    BillingClient.purchases.add(purchase);
    return purchase;
  }

  public static void clear() {
    BillingClient.purchases.clear();
  }
}
