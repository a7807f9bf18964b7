/*
 * Waypoint callback for the map. A long press opens a details fragment for that waypoint, a tap
 * forwards the selection to the fragment's base activity, and route waypoint loads are ignored. In
 * both of the first two paths, a missing fragment or base activity shows an error message instead.
 */
package com.daltalio.airnavigation.ui;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.route.RouteFragment;
import com.daltalio.airnavigation.waypoints.WaypointDetailsFragment;
import com.daltalio.airnavigation.waypoints.WaypointListener;
import com.daltalio.airnavigation.waypoints.WaypointRecord;

import org.json.JSONObject;

final class WaypointDetailsListener implements WaypointListener {
	final MapFragment fragment;

	WaypointDetailsListener(MapFragment owner) {
		this.fragment = owner;
	}

	@Override final public void onRouteWaypointLoaded(JSONObject result, RouteFragment route) {}

	@Override final public void onWaypointLongPressed(WaypointRecord wayPoint) {
		// The local variable shadows the field, so this.fragment below still means the map
		// fragment. The details fragment receives this listener and the coordinates, longitude
		// before latitude.
		WaypointDetailsFragment fragment = WaypointDetailsFragment.newInstance(
			this, wayPoint.nativeId, wayPoint.longitude, wayPoint.latitude
		);
		if (fragment != null) {
			fragment.setCallback(this.fragment.baseActivity);
			AirApplication.showFragment(fragment);
		}
		else {
			AirApplication.showMessage("Internal error 1: Impossible to show details of waypoint");
		}
	}

	@Override final public void onWaypointSelected(WaypointRecord wayPoint) {
		if (this.fragment.baseActivity != null) {
			this.fragment.baseActivity.onWaypointSelected(wayPoint);
		}
		else {
			AirApplication.showMessage("Internal error 2: Impossible to show details of waypoint");
		}
	}

}
