/*
 * Opens the fragment's options dialog, whose buttons either start a backup or list existing
 * backups to restore from.
 */
package com.daltalio.airnavigation.waypoints.editor;

import android.view.View;

final class OptionsClickListener implements View.OnClickListener {
	final UserWaypointListFragment fragment;

	OptionsClickListener(UserWaypointListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
    public final void onClick(View view) {
		fragment.showOptionsDialog();
    }
}
