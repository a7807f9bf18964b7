/*
 * Dialog button handler that finishes the StartupActivity, whichever button was pressed.
 */
package com.daltalio.airnavigation.startup;

import android.content.DialogInterface;

final class FinishOnClickListener implements DialogInterface.OnClickListener {
	
	FinishOnClickListener(StartupActivity startupActivity) {
		this.activity = startupActivity;
	}

	final StartupActivity activity;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
		
	}
}
