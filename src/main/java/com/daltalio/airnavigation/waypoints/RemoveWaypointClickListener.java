package com.daltalio.airnavigation.waypoints;

import android.view.View;

import com.daltalio.airnavigation.jniwrapper.RouteManager;

/**
 * OnClickListener used to remove the waypoint from the route and close the popup 
 */

final class RemoveWaypointClickListener implements View.OnClickListener {
	
	private final int index;
	final WaypointPopup popup;

	RemoveWaypointClickListener(WaypointPopup waypointPopup, int index) {
		this.popup = waypointPopup;
		this.index = index;
	}

	@Override
	public final void onClick(View v) {
		// Uses the route index captured when the popup was built, so a route changed since then
		// may point at another waypoint.
		RouteManager.oglRemoveWaypointAtIndex(index);
		popup.popupView.dismiss();
	}
}
