/*
 * Stand-in for the licensing library and Google Play's licence server (neither can be had here). The server
 * always refuses: every check reports response code 1 (not licensed), then dontAllow().
 */
package com.android.vending.licensingV1;

import android.content.Context;

public class LicenseChecker {
  private static final int NOT_LICENSED = 1;

  public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
  }

  public synchronized void checkAccess(LicenseCheckerCallback callback) {
    callback.setResponseCode(NOT_LICENSED);
    callback.dontAllow();
  }

  public synchronized void onDestroy() {
  }
}
