/*
 * Finishes the StartupActivity whenever the dialog it is attached to is dismissed, however the
 * dismissal happened.
 */
package com.daltalio.airnavigation.startup;

import android.content.DialogInterface;

final class FinishOnDismissListener implements DialogInterface.OnDismissListener {
	
	FinishOnDismissListener(StartupActivity startupActivity) {
		this.activity = startupActivity;
	}

	final StartupActivity activity;

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.finish();
		
	}
}
