/*
 * Reruns the host's search through the same submitSearch path the editor action listener uses,
 * each time the bound view is clicked.
 */
package com.daltalio.airnavigation.waypoints.listing;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
	final SearchWaypointHost fragment;
	
	RetryClickListener(final SearchWaypointHost _fragment) {
		fragment = _fragment;
	}
		
    public final void onClick(final View v) {
    	SearchWaypointHost.submitSearch(fragment);
    }
}
