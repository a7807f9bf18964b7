package com.daltalio.airnavigation.waypoints;

/**
 * The activity hosting the map: it takes both the listing selections and the details callbacks.
 */
public interface WaypointHost extends WaypointListener, WaypointCallback {
}
