/*
 * Content provider for the routes table of a RouteDatabaseHelper database, addressed either as the
 * whole collection (match code 1) or as one row by numeric id (code 2). Query, insert, delete and
 * update all resolve the URI through the shared matcher, turn a row URI into an _id condition
 * joined to any caller selection, and notify the content resolver so observers of that URI
 * refresh. If the helper failed to build in onCreate, every data method falls back to null or 0.
 * getType maps the same two codes to dir and item MIME types.
 */
package com.daltalio.airnavigation.route;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * Database used to store routes
 */

public class RouteProvider extends ContentProvider {
    /**
     * Codes 1 and 2 drive every switch below, and an unmatched URI throws
     * IllegalArgumentException; "#" matches digits only, so a code-2 path segment is always
     * numeric.
     */
    private static final UriMatcher uriMatcher;

    /**
     * Maps each RouteColumn name to itself, so query projections are limited to the known columns.
     */
    private static HashMap projectionMap;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.daltalio.airnavigation.route", "routes", 1);
        uriMatcher.addURI("com.daltalio.airnavigation.route",
                "routes/#", 2);
        projectionMap = new HashMap();

        for (RouteColumn col : RouteColumn.values()) {
            projectionMap.put(col.toString(), col.toString());
        }
    }

    private RouteDatabaseHelper dbHelper;

    @Override
    public boolean onCreate() {
        // A failed construction returns false and leaves dbHelper null; the other methods test for
        // that.
        try {
            dbHelper = new RouteDatabaseHelper(getContext());
        } catch (Exception e) {
            return false;
        }

        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        // Stays null when dbHelper is null, so callers must handle a null cursor.
        Cursor c = null;
        
        if (dbHelper != null) {
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            switch (uriMatcher.match(uri)) {
            case 1:
                qb.setTables("routes");
                qb.setProjectionMap(projectionMap);
                break;
            case 2:
                qb.setTables("routes");
                qb.setProjectionMap(projectionMap);
                // Narrows to one row, e.g. ".../routes/7" adds "_id =7", which the builder ANDs
                // with any selection.
                qb.appendWhere(RouteColumn._ID + " =" + uri.getPathSegments().get(1));
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
            }

            // If no sort order is specified use the default
            String orderBy = !TextUtils.isEmpty(sortOrder) ? sortOrder
                    : null;

            // Get the database and run the query
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            c = qb.query(db, projection, selection, selectionArgs, null,
                    null, orderBy);

            System.out.println("RoutesProvider: "+c);

            // Notify the context's ContentResolver if the cursor result set changes
            c.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return c;        
    }

    @Override
    public String getType(Uri uri) {
        String str;
        switch (uriMatcher.match(uri)) {
        case 1:
            str = "vnd.android.cursor.dir/com.daltalio.airnavigation.routes";
            break;
        case 2:
            str = "vnd.android.cursor.item/com.daltalio.airnavigation.routes";
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return str;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        Uri uri1;

        if (dbHelper == null) {
            uri1 = null;
        } else {
            // Only the collection URI takes inserts; a row URI throws.
            if (uriMatcher.match(uri) != 1) {
                throw new IllegalArgumentException("Unknown URI " + uri);
            }
            ContentValues contentvalues;
            if (initialValues != null) {
                contentvalues = new ContentValues(initialValues);
            } else {
                contentvalues = new ContentValues();
            }

            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // NAME as the null-column hack lets an empty ContentValues insert a row with a NULL
            // name instead of failing.
            long rowId = db.insert("routes",
                    RouteColumn.NAME.toString(), contentvalues);
            
            if (rowId > 0) {
                uri1 = ContentUris.withAppendedId(RouteColumn.CONTENT_URI,
                        rowId);
                getContext().getContentResolver().notifyChange(uri1, null);
            } else {
                throw new SQLException("Failed to insert row into " + uri);
            }
        }
        return uri1;
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        int i = 0;

        if (dbHelper == null) {
            i = 0;
        } else {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String finalstring;
            switch (uriMatcher.match(uri)) {
            // Handle multiple
            case 1:
                // Collection form deletes whatever the caller's where clause selects.
                i = db.delete("routes", where, whereArgs);
                break;
                
            // For Single Record
            case 2:
                String rowId = uri.getPathSegments().get(1);

                // For ".../routes/7" with where "name=?" this yields "_id =7 AND (name=?)", and
                // whereArgs fill only the caller's placeholders.
                finalstring = RouteColumn._ID + " ="
                        + rowId
                        + (!TextUtils.isEmpty(where) ? (" AND (" + where + ')')
                                : "");

                i = db.delete("routes", finalstring,
                        whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
            }
            // Notifies even when no row was deleted.
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return i;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where,
            String[] whereArgs) {

        int idx;
        if (dbHelper == null) {
            idx = 0;
        } else {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            String finalstring;
            switch (uriMatcher.match(uri)) {
            case 1:
                idx = db.update("routes", values,
                        where, whereArgs);
                break;

                
            case 2:
                String rowId = uri.getPathSegments().get(1);
                // Same joining as in delete, e.g. "_id=7 AND (name=?)".
                finalstring = RouteColumn._ID + "=" + rowId
                        + (!TextUtils.isEmpty(where) ? (" AND (" + where + ')')
                                : "");

                idx = db.update("routes", values,
                        finalstring, whereArgs);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
            }

            // Observers of the URI are notified even when the update touched no row.
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return idx;
    }
}
