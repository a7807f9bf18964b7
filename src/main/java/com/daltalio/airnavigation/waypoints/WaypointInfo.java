/*
 * Read-only view of a stored waypoint record; Waypoint.findById builds its fallback result from
 * one.
 */
package com.daltalio.airnavigation.waypoints;

public interface WaypointInfo 
{
	public int getId();
	public double getLongitude();
	public double getLatitude();
	public String getName();
	public String getWaypointId();
	public WaypointType getType();
	public String getCountry();
	public int getRunwayOrientation();
	public double getMagneticVariation();
}
