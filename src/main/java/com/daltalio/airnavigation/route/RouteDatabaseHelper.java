/*
 * Creates and upgrades the SQLite file routes.db at schema version 11, which holds one routes
 * table whose column names come from RouteColumn.
 */
package com.daltalio.airnavigation.route;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class RouteDatabaseHelper extends SQLiteOpenHelper
{
  public RouteDatabaseHelper(Context context)
  {
    // A file stored with a lower version number triggers onUpgrade when it is opened.
    super(context, "routes.db", null, 11);
  }

  public final void onCreate(SQLiteDatabase db)
  {
    // W_IDS stores the comma-separated point list that Route's loading constructor splits; _ID
    // autoincrements, so deleted ids are not reused.
    db.execSQL("CREATE TABLE IF NOT EXISTS routes (" + RouteColumn._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
               + RouteColumn.NAME + " TEXT,"
               + RouteColumn.DISTANCE + " INTEGER,"
               + RouteColumn.SPEED + " REAL,"
               + RouteColumn.LEGS + " INTEGER,"
               + RouteColumn.GOING_TO + " INTEGER,"
               + RouteColumn.W_IDS + " TEXT);");
  }

  /**
   * The going_to column is added for any database older than version 10; SQL errors are printed
   * and ignored, leaving the schema unchanged.
   */
  public final void onUpgrade(SQLiteDatabase db, int oldVer, int newVer)
  {
    if (oldVer != newVer) {
      if (oldVer < 10) {
        try {
          db.execSQL("ALTER TABLE routes ADD COLUMN " + RouteColumn.GOING_TO + " INTEGER;");
        }
        catch (Exception ex) {
          ex.printStackTrace();
        }
      } else if (newVer == 11) {
        try {
          db.execSQL("ALTER TABLE routes MODIFIY " + RouteColumn.GOING_TO + " REAL;");
        }
        catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    }
  }
}
