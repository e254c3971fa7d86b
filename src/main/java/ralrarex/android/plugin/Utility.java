/*
 * Static helpers for the Unity plugin that work from UnityPlayer.currentActivity or a given
 * Context. They create the plugin's notification channel, log activity and permission results, and
 * report the debug flag, language, package name and Play services availability. The no-argument
 * methods need currentActivity set before they are called. NotificationReceiver posts on the
 * channel id declared here.
 */
package ralrarex.android.plugin;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;

import ralrarex.android.plugin.util.Log;

public class Utility {
  //  プラグインの通知チャンネル
  public static final String NOTIFICATION_CHANNEL_ID = "ralrarex.plugin.notification";

  /**
   * 通知チャンネルがなければ作成する (API 26 以上)
   */
  public static void CreateNotificationChannelIfNeeded() {
    // Notification channels exist only from Android 8.0 (API 26), so older versions have nothing
    // to create.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      return;
    }
    Activity activity = UnityPlayer.currentActivity;
    NotificationManager manager = activity.getSystemService(NotificationManager.class);
    // The channel is created only when the lookup returns null, so repeated calls leave an
    // existing channel alone. It is named with the app's label.
    if (manager.getNotificationChannel(NOTIFICATION_CHANNEL_ID) == null) {
      CharSequence name = activity.getApplicationInfo().loadLabel(activity.getPackageManager());
      manager.createNotificationChannel(
          new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT));
    }
  }

  /**
   * このコードは結果付きで Activity を起動しないので、ログに残すだけ
   */
  public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    Log.info("[Utility] onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode + " data:" + data);
  }

  /**
   * このコードは権限を要求しないので、ログに残すだけ
   */
  public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    Log.info("[Utility] onRequestPermissionsResult requestCode:" + requestCode
        + " permissions:" + Arrays.toString(permissions) + " grantResults:" + Arrays.toString(grantResults));
  }

  /**
   * Masks the android:debuggable bit of the application flags.
   */
  public static boolean isDebug(Context context) {
    return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
  }

  public static boolean isDebug() {
    return isDebug(UnityPlayer.currentActivity);
  }

  /**
   * Returns only the language part of the configuration's locale, e.g. "en" for an en_US locale.
   */
  public static String getLanguage(Context context) {
    return context.getResources().getConfiguration().locale.getLanguage();
  }

  public static String getPackageName() {
    return UnityPlayer.currentActivity.getPackageName();
  }

  /**
   * True only for ConnectionResult.SUCCESS; a missing or outdated Play services gives false.
   */
  public static boolean isGooglePlayServicesAvailable() {
    return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(UnityPlayer.currentActivity)
        == ConnectionResult.SUCCESS;
  }
}
