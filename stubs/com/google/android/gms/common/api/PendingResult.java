/*
 * Stand-in for Google Play services (none here): a call's result, already there when await() is called.
 */
package com.google.android.gms.common.api;

public final class PendingResult<R> {
  private final R result;

  public PendingResult(R result) {
    this.result = result;
  }

  public R await() {
    return result;
  }
}
