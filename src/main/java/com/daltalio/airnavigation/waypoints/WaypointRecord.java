/*
 * Holds one waypoint result in public fields that copyFrom overwrites in place, so one instance
 * can be reused. compareTo orders records by distance for sorting, and toString shows the distance
 * in the app's current display units.
 */
package com.daltalio.airnavigation.waypoints;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.units.DisplaySettings;

/**
 * Mutable search or listing result; it sorts by distance, nearest first.
 */
public final class WaypointRecord implements Comparable
{
    public int nativeId;
    public String ident;
    public double longitude;
    public double latitude;
    public double distance;
    public String name;
    public int dbId;
    public int type;

    /**
     * A raw Comparable, so comparing with any other type throws ClassCastException; a NaN distance
     * compares as equal to everything. Example: 2.0 against 5.0 gives -1.
     */
    public final int compareTo(Object wp)
    {
        WaypointRecord wpRec = (WaypointRecord) wp;
        return distance < wpRec.distance ? -1 : (distance > wpRec.distance ? 1 : 0);
    }

    public WaypointRecord(int nativeId, String wpIdent, String name, int dbId, double longitude, double latitude, double distance, int type)
    {
        this.nativeId = nativeId;
        this.ident = wpIdent;
        this.dbId = dbId;
        this.longitude = longitude;
        this.latitude = latitude;
        this.name = name;
        this.distance = distance;
        this.type = type;
    }

    /**
     * Copies every field, with strings copied by reference.
     */
    public final void copyFrom(WaypointRecord other)
    {
        this.nativeId = other.nativeId;
        this.ident = other.ident;
        this.dbId = other.dbId;
        this.longitude = other.longitude;
        this.latitude = other.latitude;
        this.name = other.name;
        this.distance = other.distance;
        this.type = other.type;
    }

    public WaypointRecord()
    {
        // NaN coordinates mark a request with no position; see isNoPosition.
        this(-1, "", "", -1, Double.NaN, Double.NaN, 0, 0);
    }

    /**
     * Only the longitude is checked; the default constructor sets both coordinates to NaN.
     */
    public final boolean isNoPosition()
    {
        return Double.isNaN(longitude);
    }

    public final String formatDistance(DisplaySettings units)
    {
        // Truncates to whole display units, then drops the last digit, e.g. 127.9 becomes 120.
        int dist = (int)units.toDisplayDistance(distance);
        // round down to tens
        dist = dist - dist % 10;

        // Java's % keeps the sign, so a negative distance such as -17 becomes -10.
        return Integer.toString(dist);
    }

    @Override
    public final String toString()
    {
        return formatDistance(AirApplication.getSettings().displaySettings);
    }
}
