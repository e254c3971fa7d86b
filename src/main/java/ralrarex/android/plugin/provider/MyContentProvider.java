/*
 * Exposes an SQLite database, opened through MySQLliteOpenHelper, as a content provider in which
 * the first path segment of each URI names the table. getUri builds those URIs. insert, update and
 * delete write through the writable database and then notify observers of the URI, while query
 * reads through the readable database. getType is not supported and throws.
 */
package ralrarex.android.plugin.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.HashMap;

public class MyContentProvider extends ContentProvider{

  private static final String AUTHORITY = "net.pelratra.android.provider";

  /**
   * For example, getUri("scores") yields a URI whose first path segment, "scores", is the table
   * that every operation below uses.
   */
  public static Uri getUri(String path){
    return Uri.parse("content://" + AUTHORITY + "/" + path);
  }

  private MySQLliteOpenHelper helper;

  public boolean onCreate() {
    helper = new MySQLliteOpenHelper(getContext());
    return true;
  }

  public String getType(Uri uri) {
    throw new UnsupportedOperationException("Not yet implemented");
  }

  public Uri insert(Uri uri, ContentValues values) {

    SQLiteDatabase db = helper.getWritableDatabase();
    String table = uri.getPathSegments().get(0);
    // SQLiteDatabase.insert returns -1 on failure, so the returned URI then ends in /-1 while
    // observers are still notified.
    long insertId = db.insert(table, null, values);
    Uri res = ContentUris.withAppendedId(uri, insertId);

    // Observers are notified with the URI as passed in, not the one with the row id appended.
    getContext().getContentResolver().notifyChange(uri, null);

    return res;

  }

  public int update(Uri uri, ContentValues values, String selection,
      String[] selectionArgs) {

    SQLiteDatabase db = helper.getWritableDatabase();
    String table = uri.getPathSegments().get(0);
    int rowcount = db.update(table, values, selection, selectionArgs);

    getContext().getContentResolver().notifyChange(uri, null);

    return rowcount;

  }

  public int delete(Uri uri, String selection, String[] selectionArgs) {

    SQLiteDatabase db = helper.getWritableDatabase();
    String table = uri.getPathSegments().get(0);
    int rowcount = db.delete(table, selection, selectionArgs);

    getContext().getContentResolver().notifyChange(uri, null);

    return rowcount;

  }

  public Cursor query(Uri uri, String[] projection, String selection,
      String[] selectionArgs, String sortOrder) {

    SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
    builder.setTables(uri.getPathSegments().get(0));
    builder.setStrict(true);

    HashMap<String, String> projectionMap = new HashMap<String, String>();
    if (projection != null) {
      for (String val : projection) {
        projectionMap.put(val, val);
      }
    }
    SQLiteDatabase db = helper.getReadableDatabase();
    // The query uses the first path segment as the table and passes projection, selection and sort
    // order through unchanged with no limit. A null projection returns all columns.
    return db.query(uri.getPathSegments().get(0), projection ,
        selection, selectionArgs, null, null, sortOrder, null);
  }
}
