/*
 * Stand-in for the licensing library (not served by any registry): what a licence check reports.
 */
package com.android.vending.licensingV1;

public interface LicenseCheckerCallback {
  void allow();

  void dontAllow();

  void applicationError(ApplicationErrorCode errorCode);

  void setResponseCode(int responseCode);

  enum ApplicationErrorCode {
  }
}
