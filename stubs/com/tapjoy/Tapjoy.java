/*
 * Stand-in for the Tapjoy SDK, an ad service that is not rebuilt here: it logs what it is given.
 */
package com.tapjoy;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class Tapjoy {
  private static final String TAG = "Tapjoy";

  public static void setReceiveRemoteNotification(Context context, Map<String, String> data) {
    Log.i(TAG, "setReceiveRemoteNotification " + data);
  }

  public static void setDeviceToken(String token) {
    Log.i(TAG, "setDeviceToken " + token);
  }
}
