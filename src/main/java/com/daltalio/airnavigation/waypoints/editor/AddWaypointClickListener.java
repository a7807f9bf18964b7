/*
 * Opens the waypoint editor at the current GPS position when the add button is tapped. It first
 * flags the owning list fragment so that its next onResume rebuilds the list.
 */
package com.daltalio.airnavigation.waypoints.editor;

import android.util.Log;
import android.view.View;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.map.GeoPoint;

final class AddWaypointClickListener implements View.OnClickListener {
	final UserWaypointListFragment fragment;

	AddWaypointClickListener(UserWaypointListFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
    public final synchronized void onClick(View v) {
        Log.d("TRACE","addWaypoint onClick()");
        try {
            GeoPoint coordinate = AirApplication.getGpsTracker().currentPoint;
            // This is set before the editor opens, so returning to the fragment calls
            // loadWaypoints rather than an in-place refresh.
            fragment.reloadNeeded = true;
            UserWaypointEditor.showAtLocation(fragment.getActivity(), coordinate.latitude, coordinate.longitude);
        } catch (Throwable t) {
        }
    }
}
