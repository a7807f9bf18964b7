/*
 * Clears the fragment back stack, then passes the waypoint's longitude and latitude to the
 * fragment's callback when one is set.
 */
package com.daltalio.airnavigation.waypoints;

import android.support.v4.app.FragmentManager;
import android.view.View;

/**
 * OnClickListener used at waypoint details fragment 
 * <i>show in map</i> button click handling 
 */

final class ShowOnMapClickListener implements View.OnClickListener {

	final WaypointDetailsFragment fragment;
	
	ShowOnMapClickListener(WaypointDetailsFragment waypointDetailsFragment) {
		this.fragment = waypointDetailsFragment;
	}

	@Override
	public final void onClick(View v) {
		
		FragmentManager manager = fragment.getActivity().getSupportFragmentManager();
		if (manager != null) {
			// popBackStack only queues a pop, so the entry count stays fixed while looping, and
			// one pop is queued per entry.
			for (int i = 0; i < manager.getBackStackEntryCount(); i++) {
				manager.popBackStack();
			}
		}
		
		if (fragment.callback != null) {
			fragment.callback.onShowOnMap(fragment.longitude, fragment.latitude);
		}
	}
}
