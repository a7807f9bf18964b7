/*
 * Callbacks a waypoint picker uses to report a selected or long-pressed waypoint, and a route
 * waypoint loaded as JSON.
 */
package com.daltalio.airnavigation.waypoints;

import com.daltalio.airnavigation.route.RouteFragment;

import org.json.JSONObject;

public interface WaypointListener
{
    void onWaypointSelected(WaypointRecord waypointRecord);

    void onRouteWaypointLoaded(JSONObject waypoint, final RouteFragment fragment);

    void onWaypointLongPressed(WaypointRecord waypoint);
}
