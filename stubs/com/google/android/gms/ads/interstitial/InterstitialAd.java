/*
 * Stand-in for Google Mobile Ads (an ad service, not rebuilt here). An empty ad unit id fails to load as an
 * invalid request; any other loads a blank ad, which is dismissed once the main looper runs after show().
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {
  private FullScreenContentCallback fullScreenContentCallback;

  public static void load(Context context, String adUnitId, AdRequest adRequest,
                          InterstitialAdLoadCallback loadCallback) {
    if (adUnitId == null || adUnitId.isEmpty()) {
      loadCallback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST,
          "Invalid ad unit id.", "com.google.android.gms.ads"));
    } else {
      loadCallback.onAdLoaded(new InterstitialAd());
    }
  }

  public void setFullScreenContentCallback(FullScreenContentCallback callback) {
    fullScreenContentCallback = callback;
  }

  public void show(Activity activity) {
    final FullScreenContentCallback callback = fullScreenContentCallback;
    callback.onAdShowedFullScreenContent();
    new Handler(Looper.getMainLooper()).post(callback::onAdDismissedFullScreenContent);
  }
}
