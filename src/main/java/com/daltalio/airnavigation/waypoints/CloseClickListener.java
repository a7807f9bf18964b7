/*
 * Click handler that only dismisses the anchored view of the popup it was built with.
 */
package com.daltalio.airnavigation.waypoints;

import android.view.View;

/**
 * OnClickListener used to close the popups 
 */

final class CloseClickListener implements View.OnClickListener {

	final WaypointPopup popup;
	
	CloseClickListener(WaypointPopup waypointPopup) {
		this.popup = waypointPopup;
	}

	@Override
	public final void onClick(View v) {
		popup.popupView.dismiss();
	}
}
