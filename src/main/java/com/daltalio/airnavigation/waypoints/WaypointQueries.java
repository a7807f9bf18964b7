/*
 * Wraps content-resolver queries on the waypoint provider with fixed projections; each method
 * returns null instead of throwing when SQLite fails, so every caller must check for null before
 * using the cursor.
 */
package com.daltalio.airnavigation.waypoints;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

public final class WaypointQueries
{
    /**
     * Waypoint.fromCursor reads id, waypoint_id, waypoint_name, waypoint_type,
     * main_runway_orientation and both coordinates, so none of these may be dropped from this
     * projection.
     */
    private static final String[] MAIN_PROJECTION = {
            WaypointColumns._ID.toString(),
            WaypointColumns.NAME.toString(),
            WaypointColumns.W_ID.toString(),
            WaypointColumns.W_LAT.toString(),
            WaypointColumns.W_LON.toString(),
            WaypointColumns.TYPE.toString(),
            WaypointColumns.COUNTRY.toString(),
            WaypointColumns.WEIGHT.toString(),
            WaypointColumns.MAIN_RUNWAY_ORIENTATION.toString(),
            WaypointColumns.GEOINDEX.toString()};

    private static final String[] COUNTRY_PROJECTION = {
            WaypointColumns._ID.toString(),
            WaypointColumns.NAME.toString(),
            WaypointColumns.COUNTRY.toString()};

    private static final String[] LIST_PROJECTION = {
            WaypointColumns._ID.toString(),
            WaypointColumns.NAME.toString(),
            WaypointColumns.W_LAT.toString(),
            WaypointColumns.W_LON.toString(),
            WaypointColumns.TYPE.toString(),
            WaypointColumns.W_ID.toString(),
            WaypointColumns.ELEVATION.toString(),
            WaypointColumns.DATA.toString(),
            WaypointColumns.WEIGHT.toString(),
            WaypointColumns.MAIN_RUNWAY_ORIENTATION.toString()};

    /**
     * The where string is passed as is with no arguments, so any values must already be written
     * into it; an empty sort string is passed through to the provider.
     */
    public static Cursor query(ContentResolver cr, Uri uri, String where, String sort)
    {
        Cursor cursor;
        try
        {
            cursor = cr.query(uri, MAIN_PROJECTION, where, null, sort);
        }
        catch (SQLiteException e)
        {
            e.printStackTrace();
            cursor = null;
        }
        return cursor;
    }

    /**
     * Same as query, but ? placeholders in where are bound from whereArgs in order, so values need
     * no quoting.
     */
    public static Cursor queryWithArgs(ContentResolver cr, Uri uri, String where, String[] whereArgs, String sort)
    {
        Cursor cursor;
        try
        {
            cursor = cr.query(uri, MAIN_PROJECTION, where, whereArgs, sort);
        }
        catch (SQLiteException e)
        {
            e.printStackTrace();
            cursor = null;
        }
        return cursor;
    }

    /**
     * One row per country, ordered by country; null when SQLite fails.
     */
    public static Cursor queryCountries(ContentResolver cr)
    {
        Cursor cursor;
        try
        {
            // The sort order comes from toString, giving "waypoint_country ASC".
            cursor = cr.query(WaypointColumns.COUNTRIES_URI, COUNTRY_PROJECTION, null, null, WaypointColumns.COUNTRY + " ASC");
        }
        catch (SQLiteException e)
        {
            e.printStackTrace();
            cursor = null;
        }
        return cursor;
    }
}
