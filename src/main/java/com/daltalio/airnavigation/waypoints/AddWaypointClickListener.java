/*
 * Adds the named waypoint to the route through the native route manager when clicked, then
 * dismisses the anchored view of the popup that created it.
 */
package com.daltalio.airnavigation.waypoints;

import android.view.View;

import com.daltalio.airnavigation.jniwrapper.RouteManager;

final class AddWaypointClickListener implements View.OnClickListener {
	private final String waypointName;
	final WaypointPopup popup;

	AddWaypointClickListener(WaypointPopup waypointPopup, String waypointName) {
		this.popup = waypointPopup;
		this.waypointName = waypointName;
	}

	@Override
	public final void onClick(View v) {
		RouteManager.oglAddWaypoint(waypointName);
		popup.popupView.dismiss();
	}
}
