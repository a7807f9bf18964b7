/*
 * Handles the restore button of the options dialog: it closes that dialog before the fragment
 * builds and shows a second dialog listing the backups.
 */
package com.daltalio.airnavigation.waypoints.editor;

import android.app.Dialog;
import android.view.View;

final class RestoreClickListener implements View.OnClickListener {
	final UserWaypointListFragment fragment;
	private final Dialog dialog;

	RestoreClickListener(UserWaypointListFragment fragment, Dialog d) {
		this.fragment = fragment;
		this.dialog = d;
	}
	
	@Override
    public final void onClick(View view) {
        dialog.dismiss();
        fragment.showBackupList();
    }
}
