/*
 * Names the columns of the waypoints table and the content URIs for waypoints and the country
 * list; toString yields the SQL column name, which WaypointQueries uses for projections and sort
 * order and Waypoint uses for where clauses and cursor lookups.
 */
package com.daltalio.airnavigation.waypoints;

import android.net.Uri;

public enum WaypointColumns
{
    _ID("id"),
    NAME("waypoint_name"),
    TYPE("waypoint_type"),
    W_ID("waypoint_id"),
    W_LON("waypoint_longitude"),
    W_LAT("waypoint_latitude"),
    ELEVATION("waypoint_elevation"),
    COUNTRY("waypoint_country"),
    DATA("data"),
    STATE("waypoint_state"),
    MAIN_RUNWAY_ORIENTATION("main_runway_orientation"),
    GEOINDEX("geoindex"),
    WEIGHT("weight");


    public static final Uri WAYPOINTS_URI = Uri.parse("content://com.daltalio.airnavigation.waypoints/waypoints");
    public static final Uri COUNTRIES_URI = Uri.parse("content://com.daltalio.airnavigation.waypoints/list_countries");
    String columnName;

    WaypointColumns(String name)
    {
        columnName = name;
    }

    @Override
    public final String toString()
    {
        return columnName;
    }
}
