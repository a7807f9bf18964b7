/*
 * Implements WaypointInfo from a position alone: id 0, empty name, ident and country, the plain
 * waypoint type, and zero runway orientation and magnetic variation.
 */
package com.daltalio.airnavigation.waypoints;

/**
 * A new user waypoint, not yet stored: only its position is known, the rest are editor defaults.
 */
public final class UserWaypoint implements WaypointInfo
{
	private final double longitude;
	private final double latitude;

	public UserWaypoint(double longitude, double latitude)
	{
		this.longitude = longitude;
		this.latitude = latitude;
	}

	@Override
	public final int getId()
	{
		// Always 0, so the id cannot tell two new waypoints apart.
		return 0;
	}

	@Override
	public final double getLongitude()
	{
		return longitude;
	}

	@Override
	public final double getLatitude()
	{
		return latitude;
	}

	@Override
	public final String getName()
	{
		// Empty strings rather than null, so callers can print or concatenate them without null
		// checks.
		return "";
	}

	@Override
	public final String getWaypointId()
	{
		return "";
	}

	@Override
	public final WaypointType getType()
	{
		return WaypointType.WP_TYPE_WAYPOINT;
	}

	@Override
	public final String getCountry()
	{
		return "";
	}

	@Override
	public final int getRunwayOrientation()
	{
		return 0;
	}

	@Override
	public final double getMagneticVariation()
	{
		return 0;
	}
}
