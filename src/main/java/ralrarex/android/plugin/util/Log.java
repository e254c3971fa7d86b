/*
 * Logs at info level under one tag, only while Config.PRINT is true. The Throwable form also logs
 * the stack trace.
 */
package ralrarex.android.plugin.util;

import ralrarex.android.plugin.Config;

public class Log {
  public static final String TAG = "ralrarex.plugin";

  public static void info(String message) {
    if (Config.PRINT) {
      android.util.Log.i(TAG, message);
    }
  }

  public static void info(Throwable throwable) {
    if (Config.PRINT) {
      android.util.Log.i(TAG, String.valueOf(throwable), throwable);
    }
  }
}
