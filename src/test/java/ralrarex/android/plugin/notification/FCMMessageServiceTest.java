/*
 * Robolectric tests of FCMMessageService. A data message is posted on the plugin channel, payload
 * options override the service's defaults, and system messages or messages without text become
 * "Tapjoy" log entries instead of notifications. A new token is stored as the "_registration_id"
 * preference. Each test starts Main and the service, and reads posted notifications from the
 * shadow NotificationManager.
 */
package ralrarex.android.plugin.notification;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.database.Cursor;

import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import main.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import ralrarex.android.plugin.Utility;
import ralrarex.android.plugin.provider.MyContentProvider;

@RunWith(RobolectricTestRunner.class)
public class FCMMessageServiceTest {
  private FCMMessageService service;
  private ShadowNotificationManager notifications;

  @Before
  public void start() {
    Robolectric.buildActivity(Main.class).setup();
    service = Robolectric.setupService(FCMMessageService.class);
    notifications = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class));
  }

  @Test
  public void messageIsPostedWithItsTitleTextAndOptions() {
    service.onMessageReceived(message("message", "Hello", "title", "News"));

    // Without an @id the notification goes under id 1000. The service's defaults give maximum
    // priority and multiline text, which is why the text is read as EXTRA_BIG_TEXT.
    Notification notification = notifications.getNotification(1000);
    assertEquals(Utility.NOTIFICATION_CHANNEL_ID, notification.getChannelId());
    assertEquals("News", notification.extras.getString(Notification.EXTRA_TITLE));
    assertEquals("Hello", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
    assertEquals(Notification.PRIORITY_MAX, notification.priority);
    // Tapping the notification opens Main, because the content intent's saved intent names the
    // Main class.
    assertEquals(Main.class.getName(),
        shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
  }

  @Test
  public void payloadOptionsOverrideTheServiceDefaults() {
    // The payload's options replace the message's title, set level -1 (PRIORITY_LOW) and id 7;
    // @back has no field in NotificationContents.
    service.onMessageReceived(message("message", "Sale", "title", "News",
        "payload", " @title Big Sale @level -1 @back on @id 7"));

    Notification notification = notifications.getNotification(7);
    assertEquals("Big Sale", notification.extras.getString(Notification.EXTRA_TITLE));
    assertEquals("Sale", notification.extras.getString(Notification.EXTRA_TEXT));
    assertEquals(Notification.PRIORITY_LOW, notification.priority);
  }

  @Test
  public void systemMessagesAndMessagesWithoutTextGoToTapjoy() {
    service.onMessageReceived(message("message", "Hello", "payload", " @system on"));
    // There is no "message" key, so this message has no text.
    service.onMessageReceived(message("title", "no text"));

    assertEquals(0, notifications.size());
    // One "Tapjoy" log entry per message, and nothing posted.
    assertEquals(2, ShadowLog.getLogsForTag("Tapjoy").size());
  }

  @Test
  public void newTokenIsStoredAsRegistrationId() {
    service.onNewToken("token-1");

    // The token must be the blob value of the "_registration_id" row, stored as the default
    // charset's bytes.
    try (Cursor cursor = service.getContentResolver().query(MyContentProvider.getUri("preference"),
        new String[]{"value"}, "key = ?", new String[]{"_registration_id"}, null)) {
      assertTrue(cursor.moveToFirst());
      assertArrayEquals("token-1".getBytes(), cursor.getBlob(0));
    }
  }

  /**
   * Builds a data-only RemoteMessage from alternating keys and values; an odd count throws
   * ArrayIndexOutOfBoundsException.
   */
  private static RemoteMessage message(String... pairs) {
    Map<String, String> data = new HashMap<>();
    for (int i = 0; i < pairs.length; i += 2) {
      data.put(pairs[i], pairs[i + 1]);
    }
    return new RemoteMessage(data);
  }
}
