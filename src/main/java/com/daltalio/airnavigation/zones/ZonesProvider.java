/*
 * Serves the zones table through a content provider. A URI ending in zones addresses the whole
 * table, and zones/<number> a single row by _ID. The database helper is created lazily on first
 * use; if creation fails, every operation returns null or 0 without touching data. query, insert,
 * delete and update all use the same UriMatcher codes. Each write notifies observers, so cursors
 * returned by query, which watch their request URI, can refresh.
 */
package com.daltalio.airnavigation.zones;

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

public class ZonesProvider extends ContentProvider {
	
	private static final UriMatcher uriMatcher;
	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.daltalio.airnavigation.zones", "zones", 1);
		// # matches a numeric segment only, so a code-2 URI always carries digits at path segment
		// 1.
		uriMatcher.addURI("com.daltalio.airnavigation.zones", "zones/#", 2);
	}
	
	private ZoneDatabase dbHelper;
	private static HashMap projectionMap;
	static {
		projectionMap = new HashMap();
		// Each ZoneColumns name maps to itself, so requested columns pass through unchanged and
		// the map lists the columns the builder accepts.
		for (ZoneColumns wp : ZoneColumns.values()) 
			projectionMap.put(wp.toString(),wp.toString());
	}

	@Override
	public boolean onCreate() {		
		// Nothing is opened here; getDbHelper defers that to the first call that needs the
		// database.
		return true;
	}
	
	private Object getDbHelper() {
		if (dbHelper == null)
			try {				
				// Any exception is swallowed and dbHelper stays null, so construction is tried
				// again on the next call.
				dbHelper = new ZoneDatabase(getContext());
			} catch (Exception e) {
			}
		
		return dbHelper;
	}
	
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		
		Cursor c= null;
		if (getDbHelper() != null) {	
			SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
			switch (uriMatcher.match(uri)) {
			case 1:
				qb.setTables("zones");
				qb.setProjectionMap(projectionMap);
				break;
			case 2:
				qb.setTables("zones");
				qb.setProjectionMap(projectionMap);
				// Segment 1 is the numeric id that code 2 guarantees.
				qb.appendWhere(ZoneColumns._ID + " =" + uri.getPathSegments().get(1));
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
			}
	
			// If no sort order is specified use the default
			String orderBy;
			// An empty or null sort order becomes null, which leaves the ordering to SQLite.
			if (TextUtils.isEmpty(sortOrder)) orderBy = null;
			else orderBy = sortOrder;
	
			// Get the database and run the query
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			c = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);
			System.out.println("ZonesProvider: " + c);
	
			// Tell the cursor what uri to watch, so it knows when its source data changes
			c.setNotificationUri(getContext().getContentResolver(), uri);
		}
		
		return c;
	}

	@Override
	public String getType(Uri uri) {		
		String result;
		switch (uriMatcher.match(uri)) {
		case 1:
			result = "vnd.android.cursor.dir/com.daltalio.airnavigation.zones";
			break;
		case 2:
			result = "vnd.android.cursor.item/com.daltalio.airnavigation.zones";
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		
		return result;
	}

	@Override
	public Uri insert(Uri uri, ContentValues inintialValues) {		
		
		Uri result = null;
		if (getDbHelper() != null) {
			ContentValues values;
			long rowId;
			// Validate the requested uri
			if (uriMatcher.match(uri) != 1) {
				throw new IllegalArgumentException("Unknown URI " + uri);
			}
	
			if (inintialValues != null) {
				values = new ContentValues(inintialValues);
			} else {
				values = new ContentValues();
			}
	
			// Make sure that the name is set
			if (values.containsKey(ZoneColumns.NAME.toString()) == false) {
				// Only NAME is required; the other columns are passed through as given.
				throw new IllegalArgumentException("Missing name for Zone " + uri);
			}
			SQLiteDatabase db = dbHelper.getWritableDatabase();		
			
			// NAME is the nullColumnHack column for the insert.
			rowId = db.insert("zones", ZoneColumns.NAME.toString(), values);
			
			
			// db.insert returns -1 on failure, which surfaces here as an SQLException.
			if (rowId > 0) {
				Uri placeUri = ContentUris.withAppendedId(ZoneColumns.CONTENT_URI, rowId);
				getContext().getContentResolver().notifyChange(placeUri, null);
				result = placeUri;				
			} else {
				throw new SQLException("Failed to insert row into " + uri);
			}
		}
		
		return result;
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {		
		int result = 0;
		
		if (getDbHelper() != null) {
		
			SQLiteDatabase db = dbHelper.getWritableDatabase();
	
			switch (uriMatcher.match(uri)) {
			case 1:
				result = db.delete("zones", where, whereArgs);
				break;
			case 2:
				// The id condition is ANDed with the caller's where, wrapped in parentheses so
				// that an OR inside it cannot widen the match beyond that row.
				String noteId = uri.getPathSegments().get(1);
				result = db.delete(
						"zones",
						ZoneColumns._ID
								+ " ="
								+ noteId
								+ (!TextUtils.isEmpty(where) ? " AND (" + where
										+ ')' : ""), whereArgs);
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
			}
			
			// Observers are notified even when no row was deleted.
			getContext().getContentResolver().notifyChange(uri, null);
		}
		
		return result;
	}

	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		
		int result = 0;
		
		if (getDbHelper() != null) {
		
			SQLiteDatabase db = dbHelper.getWritableDatabase();	
			switch (uriMatcher.match(uri)) {
			case 1:
				result = db.update("zones", values, where, whereArgs);
				break;
			case 2:
				String zoneId = uri.getPathSegments().get(1);
				// The caller's where is parenthesised and ANDed with the id, as in delete.
				result = db.update("zones", values,
						ZoneColumns._ID + "=" + zoneId
							+ (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""),
						whereArgs);
				break;
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
			}
			// Notifies the request URI whether or not any row changed.
			getContext().getContentResolver().notifyChange(uri, null);
		}
		
		return result;
	}

}
