package com.daltalio.airnavigation.flightrecorder;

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
 * Content provider for flight recorder rows, backed by a FlightRecorderDatabase that is created on
 * first use. A UriMatcher maps the table URI to 1, a single row by id to 2, and the flight list to
 * 3. Query, delete and update branch on that code. The list code groups rows by flight id. Changes
 * notify the content resolver so observing cursors refresh. When the database cannot be created,
 * query and insert return null and delete and update return 0.
 */
public class FlightRecorderProvider extends ContentProvider {

	private FlightRecorderDatabase db;
	/**
	 * Maps each column name to itself, so only known columns are accepted in query projections.
	 */
	private static HashMap projectionMap;
	private static final UriMatcher uriMatcher;

	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.daltalio.airnavigation.flightrecorder",
				"flightrecorder", 1);
		uriMatcher.addURI("com.daltalio.airnavigation.flightrecorder",
				"flightrecorder/#", 2);
		uriMatcher.addURI("com.daltalio.airnavigation.flightrecorder",
				"list_flights", 3);
		projectionMap = new HashMap();
		for (FlightColumn c : FlightColumn.values()) {
			String s = c.toString();
			projectionMap.put(s, s);
		}
	}

	@Override
	public boolean onCreate() {
		return true;
	}
	
	/**
	 * Creates the helper lazily; if construction throws, db stays null and the next call tries
	 * again.
	 */
	private FlightRecorderDatabase ensureDatabase() {
		if (db == null) {
			try {
				db = new FlightRecorderDatabase(getContext());
			} catch (Exception e) {
			}
		}
		return db;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		if (ensureDatabase() == null) {
			return null;
		}

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String groupBy = null;

		switch (uriMatcher.match(uri)) {
		case 1:
			qb.setTables(FlightColumn.TABLE_NAME);
			qb.setProjectionMap(projectionMap);
			break;
		case 2:
			qb.setTables(FlightColumn.TABLE_NAME);
			qb.setProjectionMap(projectionMap);
			// The row id is the second path segment, e.g. flightrecorder/42 adds "_id =42" to the
			// where clause.
			qb.appendWhere(FlightColumn._ID + " =" + uri.getPathSegments().get(1));
			break;
		case 3:
			// Grouping by flight id returns one row per flight, which the flight list relies on.
			groupBy = FlightColumn.FLIGHT_ID.toString();
			qb.setTables(FlightColumn.TABLE_NAME);
			qb.setProjectionMap(projectionMap);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		String orderBy;
		if (TextUtils.isEmpty(sortOrder)) {
			orderBy = null;
		} else {
			orderBy = sortOrder;
		}

		Cursor c = qb.query(db.getReadableDatabase(), projection, selection,
				selectionArgs, groupBy, null, orderBy);
		System.out.println("FlightRecorderProvider: " + c);
		// Registers the cursor for change notifications on the queried URI.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		String r;

		switch (uriMatcher.match(uri)) {
		case 1:
		case 3:
			// The table and the flight list are collections; a single row uses the item type
			// below.
			r = "vnd.android.cursor.dir/com.daltalio.airnavigation.flightrecorder";
			break;
		case 2:
			r = "vnd.android.cursor.item/com.daltalio.airnavigation.flightrecorder";
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		return r;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri insertedUri;
		
		if (ensureDatabase() == null) {
			return null;
		}

		// Inserts are accepted only on the table URI.
		switch (uriMatcher.match(uri)) {
		case 1:
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		ContentValues dbValues = null;

		if (values != null) {
			dbValues = new ContentValues(values);
		} else {
			dbValues = new ContentValues();
		}

		// Passing flight_id as the null column hack lets an empty ContentValues still insert a
		// row.
		long id = db.getWritableDatabase().insert(FlightColumn.TABLE_NAME,
				FlightColumn.FLIGHT_ID.toString(), dbValues);
		// A row id of 0 or less counts as failure and throws instead of returning a URI.
		if (id > 0) {
			insertedUri = ContentUris.withAppendedId(
					FlightColumn.contentUri, id);
			getContext().getContentResolver().notifyChange(insertedUri, null);			
		} else {
			throw new SQLException("Failed to insert row into " + uri);
		}

		return insertedUri;
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {

		if (ensureDatabase() == null) {
			return 0;
		}
		
		int count = 0;
		SQLiteDatabase sqlDb = db.getWritableDatabase();

		switch (uriMatcher.match(uri)) {
		case 1:
			count = sqlDb.delete(FlightColumn.TABLE_NAME, where, whereArgs);
			break;
		case 2:
			String rowId = uri.getPathSegments().get(1);
			// The id condition is combined with AND and any caller selection, which is wrapped in
			// parentheses.
			count = sqlDb.delete(
					FlightColumn.TABLE_NAME,
					FlightColumn._ID + " =" + rowId
							+ (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : ""),
					whereArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Observers are notified after every delete, even when no row matched.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {

		if (ensureDatabase() == null) {
			return 0;
		}
		
		int count = 0;
		SQLiteDatabase sqlDb = db.getWritableDatabase();

		switch (uriMatcher.match(uri)) {
		case 1:
			count = sqlDb.update(FlightColumn.TABLE_NAME, values, selection,
					selectionArgs);
			break;
		case 2:
			String rowId = uri.getPathSegments().get(1);

			// Same id-plus-selection combining as delete, for updating a single row.
			count = sqlDb.update(FlightColumn.TABLE_NAME, values,
					FlightColumn._ID + "=" + rowId
							+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""),
					selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
