/*
 * Stores bytes under a string key in the "preference" table, through the ContentResolver at
 * MyContentProvider's URI.
 */
package ralrarex.android.plugin.io;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import ralrarex.android.plugin.provider.MyContentProvider;

public class Preference {
  /**
   * key に value を保存する (既にあれば更新、なければ追加)
   */
  public static void put(Context context, String key, byte[] value) {
    ContentResolver resolver = context.getContentResolver();
    Uri uri = MyContentProvider.getUri("preference");
    ContentValues values = new ContentValues();
    values.put("value", value);
    // Tries an update first and inserts with the key only when no row matched, so each key keeps a
    // single row.
    if (resolver.update(uri, values, "key = ?", new String[]{key}) == 0) {
      values.put("key", key);
      resolver.insert(uri, values);
    }
  }
}
