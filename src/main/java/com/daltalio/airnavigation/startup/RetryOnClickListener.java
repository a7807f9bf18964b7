/*
 * Dialog button handler that restarts the expansion download on the StartupActivity, whichever
 * button was pressed.
 */
package com.daltalio.airnavigation.startup;

import android.content.DialogInterface;

final class RetryOnClickListener implements DialogInterface.OnClickListener {
	
	RetryOnClickListener(StartupActivity startupActivity) {
		this.activity = startupActivity;
	}

	final StartupActivity activity;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startExpansionDownload();
			
	}
}
