/*
 * Stand-in for Google Mobile Ads (an ad service, not rebuilt here): an error that stopped an ad's load.
 */
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
  public LoadAdError(int code, String message, String domain) {
    super(code, message, domain);
  }
}
