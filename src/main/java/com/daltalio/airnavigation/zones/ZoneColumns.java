/*
 * Column names of the zones provider: toString gives the bare name, so constants drop straight
 * into projections and selections, and CONTENT_URI addresses the table.
 */
package com.daltalio.airnavigation.zones;

import android.net.Uri;

public enum ZoneColumns {
    _ID("_id"),
    NAME("name");

    String columnName;

    ZoneColumns(String s) {
        columnName = s;
    }

    public static final Uri CONTENT_URI = Uri.parse("content://com.daltalio.airnavigation.zones/zones");

    @Override
    public final String toString() {
        return columnName;
    }

}
