/*
 * Handles the delete button by asking the fragment to remove every checked waypoint, or to warn
 * when none are checked.
 */
package com.daltalio.airnavigation.waypoints.editor;

import android.view.View;

final class DeleteClickListener implements View.OnClickListener {
	final UserWaypointListFragment fragment;

	DeleteClickListener(UserWaypointListFragment fragment) {
		this.fragment = fragment;
	}
	
	public final void onClick(View v) {
        fragment.deleteSelectedWaypoints();
    }
}
