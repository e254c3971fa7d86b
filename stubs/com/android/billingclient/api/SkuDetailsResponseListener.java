/*
 * Stand-in for the Play Billing Library 3 (no billing service here): the store's answers to SKU queries.
 */
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
  void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
