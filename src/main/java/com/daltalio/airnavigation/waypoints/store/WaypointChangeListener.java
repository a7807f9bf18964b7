/*
 * SqlWaypointStore calls onUpdated after updates and deletes, and onInserted after inserts.
 */
package com.daltalio.airnavigation.waypoints.store;

public interface WaypointChangeListener
{

    public abstract void onUpdated();

    public abstract void onInserted();
}
