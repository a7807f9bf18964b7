/*
 * Closes the InstallCertificateActivity it was built with once the message dialog is dismissed, so
 * every shown message ends the activity.
 */
package com.daltalio.airnavigation.mapstore;

import com.daltalio.airnavigation.resourcedialogs.DismissCallback;

final class FinishCallback implements DismissCallback {
    final InstallCertificateActivity activity;

	FinishCallback(InstallCertificateActivity installCertificateActivity) {
		this.activity=installCertificateActivity;
	}

	@Override
	public final void onDismissed() {
		activity.close();
	}
}
