/*
 * Handles a click on the popup's waypoint row by reporting the waypoint to the popup's chart
 * listener, if one is set, and then dismissing the popup in either case. The route field stays
 * null in this constructor.
 */
package com.daltalio.airnavigation.waypoints;

import android.view.View;

import com.daltalio.airnavigation.route.Route;

/**
 * OnClickListener used to select the waypoint shown in the popup
 */

final class WaypointClickListener implements View.OnClickListener {

	final WaypointPopup popup;
	private final Waypoint waypoint;
	private final int index;
	private final Route route;

	WaypointClickListener(WaypointPopup waypointPopup, Waypoint wp, int index) {
		this.popup = waypointPopup;
		this.waypoint = wp;
		this.route = null;
		this.index = index;
	}
	
	
	@Override
	public final void onClick(View v) {
		if (popup.listener != null) {
			popup.listener.onEntry(waypoint);
		}
		popup.popupView.dismiss();
	}
}
