/*
 * Stand-in for the Play Billing Library 3 (no billing service here): the store's answer to an acknowledgement.
 */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
  void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
