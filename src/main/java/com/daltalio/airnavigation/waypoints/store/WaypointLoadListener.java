/*
 * Marker interface with no methods; SqlAllWaypointStore keeps one in a static field.
 */
package com.daltalio.airnavigation.waypoints.store;

public interface WaypointLoadListener
{
}
