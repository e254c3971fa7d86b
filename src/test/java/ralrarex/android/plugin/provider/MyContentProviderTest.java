/*
 * Robolectric tests of MyContentProvider's preference table through the application's
 * ContentResolver. One test inserts, updates, queries and deletes a row; the other calls
 * Preference.put twice with the same key. Helpers count the rows and read one key's blob.
 */
package ralrarex.android.plugin.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import main.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ralrarex.android.plugin.io.Preference;

@RunWith(RobolectricTestRunner.class)
public class MyContentProviderTest {
  private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
  private final Uri uri = MyContentProvider.getUri("preference");

  @Test
  public void insertQueryUpdateDeleteThroughTheResolver() {
    ContentValues values = new ContentValues();
    values.put("key", "a");
    values.put("value", new byte[]{1});
    // The first row in the fresh table gets row id 1, which is parsed from the returned URI's last
    // segment.
    assertEquals(1, ContentUris.parseId(resolver.insert(uri, values)));

    // values still carries key "a", and the update matches one row by that key.
    values.put("value", new byte[]{2});
    assertEquals(1, resolver.update(uri, values, "key = ?", new String[]{"a"}));
    assertArrayEquals(new byte[]{2}, value("a"));

    assertEquals(1, resolver.delete(uri, "key = ?", new String[]{"a"}));
    assertEquals(0, count());
  }

  @Test
  public void preferencePutTwiceKeepsOneRowWithTheSecondValue() {
    // Main supplies the Context for Preference.put.
    Main main = Robolectric.buildActivity(Main.class).setup().get();

    Preference.put(main, "k", new byte[]{1});
    Preference.put(main, "k", new byte[]{2});

    // The second put updates the row instead of inserting, so one row holds the second value.
    assertEquals(1, count());
    assertArrayEquals(new byte[]{2}, value("k"));
  }

  private int count() {
    try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
      return cursor.getCount();
    }
  }

  /**
   * Expects the key to exist, since moveToFirst's result is not checked.
   */
  private byte[] value(String key) {
    try (Cursor cursor = resolver.query(uri, new String[]{"value"}, "key = ?", new String[]{key}, null)) {
      cursor.moveToFirst();
      return cursor.getBlob(0);
    }
  }
}
