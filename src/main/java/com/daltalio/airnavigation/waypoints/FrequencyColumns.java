/*
 * Names the columns of the frequencies table and its content URI; toString returns the SQL column
 * name, so a constant can be put straight into a projection or a where string.
 */
package com.daltalio.airnavigation.waypoints;

import android.net.Uri;

public enum FrequencyColumns
{
    _ID("id"),
    W_ID("waypoint_id"),
    DATA("data"),
    USER_TAG("user_tag"),
    CUSTOM("custom");

    public static final Uri FREQUENCIES_URI = Uri.parse("content://com.daltalio.airnavigation.frequencies/frequencies");
    String columnName;

    private FrequencyColumns(String name)
    {
        columnName = name;
    }

    @Override
    public final String toString()
    {
        return columnName;
    }
}
