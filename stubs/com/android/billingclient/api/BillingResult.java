/*
 * Stand-in for the Play Billing Library 3 (no billing service here): a response code (BillingClient.BillingResponseCode).
 */
package com.android.billingclient.api;

public final class BillingResult {
  private final int responseCode;

  public BillingResult(int responseCode) {
    this.responseCode = responseCode;
  }

  public int getResponseCode() {
    return responseCode;
  }
}
