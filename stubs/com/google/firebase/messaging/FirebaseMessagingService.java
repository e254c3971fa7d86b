/*
 * Stand-in for Firebase Cloud Messaging's service, whose delivery can't run here: a plain Service whose
 * callbacks the host (or a test) calls with a message or a new token, for subclasses to override.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
  public void onMessageReceived(RemoteMessage remoteMessage) {
  }

  public void onNewToken(String token) {
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
