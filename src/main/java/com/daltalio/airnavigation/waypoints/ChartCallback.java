/*
 * Single-method contract through which a Waypoint is handed to onEntry.
 */
package com.daltalio.airnavigation.waypoints;

public interface ChartCallback
{

    public abstract void onEntry(Waypoint waypoint);
}
