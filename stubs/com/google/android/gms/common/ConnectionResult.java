/*
 * Stand-in for Google Play services on the device (none here): the result of a connection attempt.
 */
package com.google.android.gms.common;

public class ConnectionResult {
  public static final int SUCCESS = 0;
  public static final int SERVICE_MISSING = 1;

  private final int statusCode;

  public ConnectionResult(int statusCode) {
    this.statusCode = statusCode;
  }

  public boolean isSuccess() {
    return statusCode == SUCCESS;
  }
}
