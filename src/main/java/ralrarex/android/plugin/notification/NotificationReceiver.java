/*
 * Builds a notification from the Intent's "src" string, parsed by NotificationContents, and posts
 * it on Utility's channel under the parsed Id. On API 26+ the channel must already exist for the
 * notification to show.
 */
package ralrarex.android.plugin.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import ralrarex.android.plugin.Utility;

public class NotificationReceiver {
  /**
   * Intent の "src" を通知としてプラグインのチャンネルに出す
   */
  public static void processNotification(Context context, Intent intent) {
    NotificationContents info = new NotificationContents(context, intent.getStringExtra("src"), null);
    // The request code is the notification Id, so each Id has its own PendingIntent, and
    // FLAG_UPDATE_CURRENT refreshes the extras of one that already exists.
    PendingIntent contentIntent = PendingIntent.getActivity(context, info.Id, intent,
        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    // Each enabled option adds its default flag; with all three off the value is 0 and no defaults
    // apply.
    int defaults = (info.Sound   ? Notification.DEFAULT_SOUND   : 0)
                 | (info.Vibrate ? Notification.DEFAULT_VIBRATE : 0)
                 | (info.Light   ? Notification.DEFAULT_LIGHTS  : 0);
    // Level is passed straight to setPriority, whose range is -2 (min) to 2 (max).
    NotificationCompat.Builder builder = new NotificationCompat.Builder(context, Utility.NOTIFICATION_CHANNEL_ID)
        .setSmallIcon(context.getApplicationInfo().icon)
        .setContentTitle(info.Title)
        .setContentText(info.Text)
        .setDefaults(defaults)
        .setPriority(info.Level)
        .setContentIntent(contentIntent);
    // BigTextStyle shows the full Text when the notification is expanded.
    if (info.Multiline) {
      builder.setStyle(new NotificationCompat.BigTextStyle().bigText(info.Text));
    }
    NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    manager.notify(info.Id, builder.build());
  }
}
