/*
 * Column names of the routes table, each constant's toString giving its SQL name, plus the content
 * URI from which RouteProvider builds inserted-row URIs and its projection map.
 */
package com.daltalio.airnavigation.route;

import android.net.Uri;

public enum RouteColumn {
    _ID("_id"), 
    NAME("name"), 
    W_IDS("routes_ids"),
    DISTANCE("distance"),
    LEGS("legs"),
    SPEED("speed"),
    GOING_TO("going_to");
    
    String columnName;

    RouteColumn(String s) {
        columnName = s;
    }

    public static final Uri CONTENT_URI = Uri.parse("content://com.daltalio.airnavigation.route/routes");

    @Override
    public final String toString() {
        return columnName;
    }

}
