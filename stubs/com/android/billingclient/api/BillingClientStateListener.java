/*
 * Stand-in for the Play Billing Library 3 (no billing service here): reports the end of a connection's setup.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
  void onBillingSetupFinished(BillingResult billingResult);

  void onBillingServiceDisconnected();
}
