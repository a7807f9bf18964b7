package com.daltalio.airnavigation.flightrecorder;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

/**
 * Static helpers that read and delete flight recorder rows through the content resolver, using the
 * provider's URIs. Each catches SQLiteException, so callers get a null cursor from the queries and
 * nothing from deleteFlight on failure.
 */
public final class FlightRecorderDao {
	/**
	 * Every column, for reading a full flight track.
	 */
	private final static String[] fullProjection = { FlightColumn._ID.toString(),
			FlightColumn.FLIGHT_ID.toString(), FlightColumn.TIMESTAMP.toString(),
			FlightColumn.LON.toString(), FlightColumn.LAT.toString(),
			FlightColumn.ALTITUDE.toString(), FlightColumn.BEARING.toString(),
			FlightColumn.HORZ_ACCURACY.toString(),
			FlightColumn.VERT_ACCURACY.toString() };
	
	private final static String[] idProjection = { FlightColumn._ID.toString(), FlightColumn.FLIGHT_ID.toString() };

	/**
	 * Returns every fix of one flight, or null on SQLiteException; the id is bound as a selection
	 * argument.
	 */
	public final static Cursor queryByFlightId(ContentResolver contentResolver, String flightId) {
		Cursor cursor = null;
		try {
			// An empty sort order is turned into null by the provider.
			cursor = contentResolver.query(FlightColumn.contentUri, fullProjection, FlightColumn.FLIGHT_ID.toString() + "=?", new String[] { flightId }, "");
		} catch (SQLiteException e) {
		}
		return cursor;
	}
	
    /**
     * Queries the list_flights URI, which the provider groups by flight id, giving one row per
     * flight.
     */
    public final static Cursor queryFlightIds(ContentResolver contentResolver) {
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(FlightColumn.flightListUri, idProjection, null, null, "");
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return cursor;
    }

	/**
	 * Deletes every row whose flight id matches, through the table URI.
	 */
	public final static void deleteFlight(ContentResolver contentResolver, String flightId) {
		try {
			contentResolver.delete(FlightColumn.contentUri, FlightColumn.FLIGHT_ID.toString() + "=?", new String[] { flightId });
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
	}
	
}
