/*
 * Stand-in for the Play Billing Library 3 and the Play Store behind it (no billing service here): a store
 * that answers unpaid. It connects, knows every product asked for (with no price), ends every purchase flow
 * cancelled, and holds no purchases: only a test, by code among the tests, puts one in `purchases`.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
  //  The purchases that the store holds.
  static final List<Purchase> purchases = new ArrayList<>();

  private final PurchasesUpdatedListener listener;

  private BillingClient(PurchasesUpdatedListener listener) {
    this.listener = listener;
  }

  public static Builder newBuilder(Context context) {
    return new Builder();
  }

  public void startConnection(BillingClientStateListener stateListener) {
    stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
  }

  public void endConnection() {
  }

  public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
    List<SkuDetails> skuDetailsList = new ArrayList<>();
    for (String sku : params.getSkusList()) {
      skuDetailsList.add(new SkuDetails(sku, params.getSkuType()));
    }
    responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), skuDetailsList);
  }

  public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
    listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
    return new BillingResult(BillingResponseCode.OK);
  }

  public Purchase.PurchasesResult queryPurchases(String skuType) {
    return new Purchase.PurchasesResult(new BillingResult(BillingResponseCode.OK), new ArrayList<>(purchases));
  }

  public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener responseListener) {
    List<PurchaseHistoryRecord> records = new ArrayList<>();
    for (Purchase purchase : purchases) {
      records.add(new PurchaseHistoryRecord(purchase.getSku()));
    }
    responseListener.onPurchaseHistoryResponse(new BillingResult(BillingResponseCode.OK), records);
  }

  public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                  AcknowledgePurchaseResponseListener responseListener) {
    for (Purchase purchase : purchases) {
      if (purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
        purchase.acknowledged = true;
      }
    }
    responseListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK));
  }

  public static final class Builder {
    private PurchasesUpdatedListener listener;

    public Builder setListener(PurchasesUpdatedListener listener) {
      this.listener = listener;
      return this;
    }

    public Builder enablePendingPurchases() {
      return this;
    }

    public BillingClient build() {
      return new BillingClient(listener);
    }
  }

  public static final class BillingResponseCode {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
  }

  public static final class SkuType {
    public static final String INAPP = "inapp";
  }
}
