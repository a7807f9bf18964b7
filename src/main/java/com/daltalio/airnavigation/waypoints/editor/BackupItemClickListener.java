/*
 * Handles a tap on an entry in the backup list dialog. It reads the filename shown in the row's
 * name TextView, asks the fragment to restore that backup and reload its list, then closes the
 * dialog.
 */
package com.daltalio.airnavigation.waypoints.editor;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.daltalio.airnavigation.R;

final class BackupItemClickListener implements AdapterView.OnItemClickListener {
	final UserWaypointListFragment fragment;
	private final Dialog dialog;

	BackupItemClickListener(UserWaypointListFragment fragment, Dialog d) {
		this.fragment = fragment;
		this.dialog = d;
	}
	
	@Override
    public final void onItemClick(AdapterView<?> adapter, View view, int index, long arg3) {
        TextView text = (TextView) view.findViewById(R.id.name);
        // A row without a name view skips the restore, but the dialog is still dismissed below.
        if (text!=null) {
            String backupFilename = text.getText().toString();
            fragment.restoreWaypoints(backupFilename);
        }
        dialog.dismiss();
    }
}
