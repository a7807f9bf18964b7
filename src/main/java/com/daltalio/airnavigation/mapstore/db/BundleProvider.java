/*
 * Exposes the bundles table through a ContentProvider with two uri shapes, the whole table and one
 * row by id. Static helpers call the provider through a ContentResolver or query a SQLiteDatabase
 * directly. Every provider write resolves its selection with selectionFor and then notifies
 * observers of the uri; queries register that same uri for notification, so open cursors reload
 * after a write. queryFirst and toContentValues turn a cursor's first row into ContentValues and
 * always close the cursor.
 */
package com.daltalio.airnavigation.mapstore.db;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Serves the map store's bundles table, plus static helpers that read and write it through a
 * ContentResolver or straight from the database.
 */
public final class BundleProvider extends ContentProvider {
    /**
     * Must match the authority that BundleColumns.CONTENT_URI is built from, or the helpers' uris
     * will not match.
     */
    static final String AUTHORITY = "com.daltalio.airnavigation.mapstore";
    static final String TABLE = "bundles";

    /**
     * Every column, in table order (the key is at index 2).
     */
    public static final String[] COLUMNS;

    private static final UriMatcher uriMatcher;

    static {
        // Built from the enum, so the projection always follows enum order.
        BundleColumns[] columns = BundleColumns.values();
        COLUMNS = new String[columns.length];
        for (int i = 0; i < columns.length; i++) {
            COLUMNS[i] = columns[i].toString();
        }
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Code 1 is the whole table and code 2 a single row; "#" matches only a numeric path
        // segment.
        uriMatcher.addURI(AUTHORITY, TABLE, 1);
        uriMatcher.addURI(AUTHORITY, TABLE + "/#", 2);
    }

    private MapStoreDatabaseHelper dbHelper;

    @Override
    public boolean onCreate() {
        // The database file is not opened here; it opens on the first getReadableDatabase or
        // getWritableDatabase call.
        dbHelper = new MapStoreDatabaseHelper(getContext());
        return true;
    }

    /**
     * The selection for a row uri is the row's id, and'ed with the given selection.
     */
    private static String selectionFor(Uri uri, String where) {
        switch (uriMatcher.match(uri)) {
        case 1:
            return where;
        case 2:
            // Example: uri ".../bundles/7" with where "status=1" gives "_id=7 AND (status=1)"; the
            // parentheses keep an OR inside where from escaping the id test.
            return BundleColumns._ID + "=" + ContentUris.parseId(uri)
                    + (!TextUtils.isEmpty(where) ? (" AND (" + where + ')') : "");
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        Cursor c = dbHelper.getReadableDatabase().query(TABLE, projection,
                selectionFor(uri, selection), selectionArgs, null, null, sortOrder);
        // Lets the cursor reload when insert, update or delete notifies this uri.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
        case 1:
            return "vnd.android.cursor.dir/com.daltalio.airnavigation.bundles";
        case 2:
            return "vnd.android.cursor.item/com.daltalio.airnavigation.bundles";
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Rows are inserted only through the table uri; a row uri is rejected.
        if (uriMatcher.match(uri) != 1) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        long rowId = dbHelper.getWritableDatabase().insert(TABLE, null, values);
        // SQLiteDatabase.insert returns -1 on failure, and autoincrement ids start at 1, so a
        // value of zero or below means nothing was written.
        if (rowId <= 0) {
            throw new SQLException("Failed to insert row into " + uri);
        }
        // Example: new row id 12 gives ".../bundles/12", which is notified and returned.
        Uri rowUri = ContentUris.withAppendedId(BundleColumns.CONTENT_URI, rowId);
        getContext().getContentResolver().notifyChange(rowUri, null);
        return rowUri;
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        // Observers are notified even when no row was deleted.
        int count = dbHelper.getWritableDatabase().delete(TABLE, selectionFor(uri, where), whereArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        int count = dbHelper.getWritableDatabase().update(TABLE, values, selectionFor(uri, where), whereArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * These helpers always project every column in table order, so callers can read columns by the
     * indexes of COLUMNS.
     */
    public static Cursor query(ContentResolver resolver, String selection, String[] selectionArgs) {
        return resolver.query(BundleColumns.CONTENT_URI, COLUMNS, selection, selectionArgs, null);
    }

    public static Cursor query(Context context, String selection, String[] selectionArgs) {
        return query(context.getContentResolver(), selection, selectionArgs);
    }

    /**
     * Bypasses the provider, so there is no uri matching and no change notification.
     */
    public static Cursor query(SQLiteDatabase db, String selection, String[] selectionArgs) {
        return db.query(TABLE, COLUMNS, selection, selectionArgs, null, null, null);
    }

    /**
     * The first matching row, or null when none matches.
     */
    public static ContentValues queryFirst(ContentResolver resolver, String selection, String[] selectionArgs) {
        return firstRow(query(resolver, selection, selectionArgs));
    }

    public static ContentValues queryFirst(SQLiteDatabase db, String selection, String[] selectionArgs) {
        return firstRow(query(db, selection, selectionArgs));
    }

    /**
     * Closes the cursor whether or not a row is read; an empty result gives null, and so does a
     * null cursor.
     */
    private static ContentValues firstRow(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? toContentValues(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * The cursor's current row, each value with its stored type.
     */
    public static ContentValues toContentValues(Cursor cursor) {
        // Keys are taken from the cursor's own columns, so a narrower projection yields fewer
        // keys.
        ContentValues values = new ContentValues();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            String column = cursor.getColumnName(i);
            // getType reports the stored SQLite type of this row's value; for example, an INTEGER
            // "size" comes back as a Long, and a NULL comes back as a null entry under the key.
            switch (cursor.getType(i)) {
            case Cursor.FIELD_TYPE_NULL:
                values.putNull(column);
                break;
            case Cursor.FIELD_TYPE_INTEGER:
                values.put(column, cursor.getLong(i));
                break;
            case Cursor.FIELD_TYPE_FLOAT:
                values.put(column, cursor.getDouble(i));
                break;
            case Cursor.FIELD_TYPE_BLOB:
                values.put(column, cursor.getBlob(i));
                break;
            // FIELD_TYPE_STRING falls through to here.
            default:
                values.put(column, cursor.getString(i));
                break;
            }
        }
        return values;
    }

    public static int update(ContentResolver resolver, Uri uri, ContentValues values) {
        // The uri picks the rows: a row uri updates one row, and the table uri updates every row.
        return resolver.update(uri, values, null, null);
    }

    public static Uri insert(ContentResolver resolver, ContentValues values) {
        return resolver.insert(BundleColumns.CONTENT_URI, values);
    }

    /**
     * A null where deletes every row.
     */
    public static int delete(ContentResolver resolver, String where, String[] whereArgs) {
        return resolver.delete(BundleColumns.CONTENT_URI, where, whereArgs);
    }
}
