/*
 * Robolectric tests of Main. Starting it must set UnityPlayer.currentActivity and create the
 * plugin's notification channel, and its activity and permission result callbacks must log through
 * Utility. Log output is read back from ShadowLog under the plugin's tag.
 */
package main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import ralrarex.android.plugin.Config;
import ralrarex.android.plugin.Utility;
import ralrarex.android.plugin.util.Log;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
  /**
   * PRINT is static and shared by every test, so it is reset after each one.
   */
  @After
  public void quiet() {
    Config.PRINT = false;
  }

  @Test
  public void startSetsTheUnityActivityAndCreatesTheNotificationChannel() {
    Main main = Robolectric.buildActivity(Main.class).setup().get();

    assertSame(main, UnityPlayer.currentActivity);
    assertNotNull(main.getSystemService(NotificationManager.class)
        .getNotificationChannel(Utility.NOTIFICATION_CHANNEL_ID));
  }

  @Test
  public void activityAndPermissionResultsReachUtility() {
    // Needed before the calls, because Log writes nothing while PRINT is false.
    Config.PRINT = true;
    Main main = Robolectric.buildActivity(Main.class).setup().get();

    main.onActivityResult(12842219, 1, new Intent("x"));
    main.onActivityResult(7, 2, null);
    main.onRequestPermissionsResult(8, new String[]{"android.permission.CAMERA"}, new int[]{0});

    String log = logs();
    // Split with limit -1 keeps trailing pieces, so the piece count minus one is the number of
    // "[onActivityResult]" headers. Exactly one is expected across both calls.
    assertEquals(log, 1, log.split("\\[onActivityResult\\]", -1).length - 1);
    // After the "[onActivityResult]" header, the request and result codes appear on lines of their
    // own.
    assertTrue(log, log.contains("[onActivityResult]\nrequestCode:12842219\nresultCode:1\n"));
    assertTrue(log, log.contains("[Utility] onActivityResult requestCode:12842219 resultCode:1"));
    assertTrue(log, log.contains("[Utility] onActivityResult requestCode:7 resultCode:2 data:null"));
    assertTrue(log, log.contains("[Utility] onRequestPermissionsResult requestCode:8"
        + " permissions:[android.permission.CAMERA] grantResults:[0]"));
  }

  /**
   * Joins every message logged under the plugin tag, each followed by a newline.
   */
  private static String logs() {
    StringBuilder text = new StringBuilder();
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Log.TAG)) {
      text.append(item.msg).append('\n');
    }
    return text.toString();
  }
}
