/*
 * Opens the plugin's SQLite database, creating the key-value preference table on first use.
 */
package ralrarex.android.plugin.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySQLliteOpenHelper extends SQLiteOpenHelper {

  private static final String DATABASE_NAME = "plugin.db";
  private static final int DATABASE_VERSION = 1;

  public MySQLliteOpenHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    // Because key is the primary key, a second row with the same key is rejected; value holds raw
    // bytes.
    db.execSQL("CREATE TABLE preference (key TEXT PRIMARY KEY, value BLOB)");
  }

  /**
   * Version 1 is the only schema, so there is no upgrade step.
   */
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }
}
