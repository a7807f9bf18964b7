/*
 * Map point owned by a RouteFragment that carries a waypoint's identifier, display name, start and
 * end indexes and leg count, and tracks whether it is selected.
 */
package com.daltalio.airnavigation.route;

import com.daltalio.airnavigation.map.GeoPoint;

public final class RouteWaypoint extends GeoPoint {
    final RouteFragment owner;
    public String identifier;
    public String name;
    public int startIndex;
    public int endIndex;
    public int legCount;
    public boolean selected;

    public RouteWaypoint(final RouteFragment owner, String id, String name, int sIndex, int eIndex, int legCount, double latitude, double longitude) {
        super();
        this.owner = owner;
        this.identifier = id;
        this.name = name;
        this.startIndex = sIndex;
        this.endIndex = eIndex;
        this.legCount = legCount;
        // latitude and longitude are inherited fields, set here after the no-argument super
        // constructor.
        this.latitude = latitude;
        this.longitude = longitude;
        // Every new waypoint starts selected.
        this.selected = true;
    }

    @Override
    public final String toString() {
        // Lists and text views that call toString show the name, which may be null.
        return this.name;
    }
}
