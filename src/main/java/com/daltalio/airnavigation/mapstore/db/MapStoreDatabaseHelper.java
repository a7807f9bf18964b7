/*
 * Opens mapstore.db at schema version 1 and creates the bundles table on first open, with the
 * columns named and ordered as in BundleColumns. Column types are set only here. A new
 * BundleColumns constant therefore needs a matching column here and a version bump with an upgrade
 * step; without them, queries that project COLUMNS fail on existing installs.
 */
package com.daltalio.airnavigation.mapstore.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The map store's database: one row per downloaded or installed bundle file.
 */
public final class MapStoreDatabaseHelper extends SQLiteOpenHelper {

    public MapStoreDatabaseHelper(Context context) {
        // A null cursor factory means the default one; the version 1 is compared with the version
        // stored in the file to decide whether onCreate or onUpgrade runs.
        super(context, "mapstore.db", null, 1);
    }

    public final SQLiteDatabase getDatabase() {
        // Opens or creates the database, running onCreate on first use; it can throw if storage
        // cannot be written.
        return getWritableDatabase();
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS makes the statement harmless when the table is already there; each
        // constant concatenates as its SQL name, so MD5 becomes "hash".
        db.execSQL("CREATE TABLE IF NOT EXISTS " + BundleProvider.TABLE + " ("
                + BundleColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + BundleColumns.NAME + " TEXT,"
                + BundleColumns.KEY + " TEXT,"
                + BundleColumns.PARENT_KEY + " TEXT,"
                + BundleColumns.TYPE + " TEXT,"
                + BundleColumns.STATUS + " INTEGER,"
                + BundleColumns.MD5 + " TEXT,"
                + BundleColumns.VERSION + " TEXT,"
                + BundleColumns.DATE + " TEXT,"
                + BundleColumns.PATH + " TEXT,"
                + BundleColumns.SIZE + " INTEGER,"
                + BundleColumns.DOWNLOAD_PATH + " TEXT,"
                + BundleColumns.DOWNLOAD_ID + " INTEGER,"
                + BundleColumns.DOWNLOAD_NOTIFIED + " INTEGER,"
                + BundleColumns.INTEGRITY_VALUE + " INTEGER,"
                + BundleColumns.FAILED_REASON + " TEXT,"
                + BundleColumns.NOTE + " TEXT);");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
        // Version 1 is the first schema: there is nothing older to migrate.
    }
}
