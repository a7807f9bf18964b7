/*
 * Names the columns of the runways table and its content URI; toString returns the SQL column
 * name, so constants can be joined directly into query strings.
 */
package com.daltalio.airnavigation.waypoints;

import android.net.Uri;

public enum RunwayColumns
{
    _ID("id"),
    W_ID("waypoint_id"),
    DATA("data"),
    USER_TAG("user_tag"),
    CUSTOM("custom");

    public static final Uri RUNWAYS_URI = Uri.parse("content://com.daltalio.airnavigation.runways/runways");
    String columnName;

    private RunwayColumns(String name)
    {
        columnName = name;
    }

    @Override
    public final String toString()
    {
        return columnName;
    }
}
