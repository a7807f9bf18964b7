/*
 * Answers queries on four uris under three authorities from WaypointDatabase, which is opened on
 * the first query rather than when the provider is created. Each query picks its table from the
 * matched uri, groups rows by country for the country list, and adds an _id alias to any
 * projection that lacks one. Insert, update and delete always throw.
 */
package com.daltalio.airnavigation.waypoints;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Read-only provider over waypoints.db: waypoints, the list of countries, runways and frequencies.
 */
public class WaypointProvider extends ContentProvider {

	private static final UriMatcher uriMatcher;

	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// Codes: 1 is waypoints and 2 the country list from the same table; 3 is runways and 4
		// frequencies, each under its own authority.
		uriMatcher.addURI("com.daltalio.airnavigation.waypoints", "waypoints", 1);
		uriMatcher.addURI("com.daltalio.airnavigation.waypoints", "list_countries", 2);
		uriMatcher.addURI("com.daltalio.airnavigation.runways", "runways", 3);
		uriMatcher.addURI("com.daltalio.airnavigation.frequencies", "frequencies", 4);
	}

	private WaypointDatabase db;

	@Override
	public boolean onCreate() {
		// Returns true without opening the database, so the provider starts even before
		// waypoints.db is in place.
		return true;
	}

	/**
	 * Opens the helper on first use, once startup has copied waypoints.db into place.
	 */
	private WaypointDatabase ensureDatabase() {
		if (db == null) {
			// A failed open leaves db null, so the next query tries again; until the open
			// succeeds, queries return null.
			try {
				db = new WaypointDatabase(getContext());
			} catch (Exception e) {
			}
		}
		return db;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		if (ensureDatabase() == null) {
			// Callers must handle a null cursor.
			return null;
		}

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String groupBy = null;

		switch (uriMatcher.match(uri)) {
		case 1:
			qb.setTables("waypoints");
			break;
		case 2:
			// One row per country
			qb.setTables("waypoints");
			// Example: the projection {country} gives one row for each distinct country value.
			groupBy = WaypointColumns.COUNTRY.toString();
			break;
		case 3:
			qb.setTables("runways");
			break;
		case 4:
			qb.setTables("frequencies");
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		// Cursor adapters need an _id column; the tables key their rows by id.
		if (projection != null && !Arrays.asList(projection).contains("_id")) {
			ArrayList<String> columns = new ArrayList<String>(Arrays.asList(projection));
			// Example: the projection {name, country} becomes name, country, and the id column
			// aliased as _id; a null projection selects every column and is left as it is.
			columns.add(WaypointColumns._ID + " AS _id");
			projection = columns.toArray(new String[columns.size()]);
		}

		// An empty sort order is passed as null, which means no ORDER BY clause.
		String orderBy = !TextUtils.isEmpty(sortOrder) ? sortOrder : null;

		// The db field is non-null here because of the check above.
		Cursor c = qb.query(db.getReadableDatabase(), projection, selection,
				selectionArgs, groupBy, null, orderBy);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {
		case 1:
			return "vnd.android.cursor.dir/com.daltalio.airnavigation.waypoints";
		case 2:
			return "vnd.android.cursor.dir/com.daltalio.airnavigation.list_countries";
		case 3:
			return "vnd.android.cursor.dir/com.daltalio.airnavigation.runways";
		case 4:
			return "vnd.android.cursor.dir/com.daltalio.airnavigation.frequencies";
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("Read-only " + uri);
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
		throw new UnsupportedOperationException("Read-only " + uri);
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		throw new UnsupportedOperationException("Read-only " + uri);
	}
}
