/*
 * Indexed waypoint access: getCount gives the size and getWaypoint(i) returns one entry.
 */
package com.daltalio.airnavigation.waypoints.store;

import com.daltalio.airnavigation.waypoints.WaypointInfo;

public interface WaypointSource
{

    public abstract int getCount();

    public abstract WaypointInfo getWaypoint(int i);
}
