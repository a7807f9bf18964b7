package com.daltalio.airnavigation.flightrecorder;

import android.net.Uri;

/**
 * Columns of the flight recorder table, each mapped to its SQL column name, plus the table name
 * and the two content URIs the provider serves. Rows store position fixes tagged with a flight id.
 */
public enum FlightColumn {
	_ID("_id"),
	FLIGHT_ID("flight_id"),
	TIMESTAMP("timestamp"),
	LON("longitude"),
	LAT("latitude"),
	ALTITUDE("altitude"),
	BEARING("bearing"),
	HORZ_ACCURACY("horizontalAccuracy"),
	VERT_ACCURACY("verticalAccuracy");

	public final static String TABLE_NAME = "flightrecorder";
	private String columnName;

	private FlightColumn(String col) {
		this.columnName = col;
	}

	/**
	 * Returns the SQL column name, which is how the columns are put into projections and SQL
	 * strings.
	 */
	@Override
	public final String toString() {
		return columnName;
	}

	public static final Uri contentUri = Uri.parse("content://com.daltalio.airnavigation.flightrecorder/flightrecorder");

	/**
	 * Matched by the provider's list_flights code, which groups rows by flight id.
	 */
	public static final Uri flightListUri = Uri.parse("content://com.daltalio.airnavigation.flightrecorder/list_flights");
	
}
