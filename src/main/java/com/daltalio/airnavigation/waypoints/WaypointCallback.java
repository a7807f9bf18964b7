/*
 * Receives waypoint choices, with separate entries for JSON data, native ids, records, route
 * positions, bare locations and show-on-map requests.
 */
package com.daltalio.airnavigation.waypoints;

import com.daltalio.airnavigation.route.Route;

import org.json.JSONObject;

public interface WaypointCallback {
	void onJsonSelected(JSONObject json);

	void onWaypointIdSelected(int id);
	
	void onRecordSelected(WaypointRecord record);
	
	void onRouteWaypointSelected(int index, Route route, int wpIndex);
	
	void onSelectLocation(double longitude, double latitude);
	
	void onShowOnMap(double longitude, double latitude);
}
