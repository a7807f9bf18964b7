/*
 * Handles the backup button of the options dialog: it dismisses that dialog, then starts a
 * user-waypoint backup through the fragment's static backupWaypoints.
 */
package com.daltalio.airnavigation.waypoints.editor;

import android.app.Dialog;
import android.view.View;

final class BackupClickListener implements View.OnClickListener {
	final UserWaypointListFragment fragment;
	private final Dialog dialog;

	BackupClickListener(UserWaypointListFragment fragment, Dialog d) {
		this.fragment = fragment;
		this.dialog = d;
	}
	@Override
    public final void onClick(View view) {
        dialog.dismiss();
        UserWaypointListFragment.backupWaypoints();
    }
}
