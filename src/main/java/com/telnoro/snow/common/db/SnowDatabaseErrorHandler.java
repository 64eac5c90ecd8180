/*
 * Passes SQLite corruption callbacks on to the hosting activity, which decides how to recover.
 */
package com.telnoro.snow.common.db;

import android.annotation.TargetApi;
import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import com.telnoro.snow.common.app.SnowActivity;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SnowDatabaseErrorHandler implements DatabaseErrorHandler {

  private Context context;

  public SnowDatabaseErrorHandler(Context context) {
	this.context = context;
  }

  /**
   * The context given to the constructor must be a SnowActivity; any other Context makes this cast
   * throw ClassCastException.
   */
  @Override
  public void onCorruption(SQLiteDatabase dbObj) {
    ((SnowActivity)context).handleDatabaseCorruption();
  }
}
