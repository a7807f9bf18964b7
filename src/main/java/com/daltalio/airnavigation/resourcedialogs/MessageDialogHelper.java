/*
 * Shows a one-button message dialog on the activity's UI thread and passes its dismissal to the
 * optional DismissCallback given here.
 */
package com.daltalio.airnavigation.resourcedialogs;

import android.app.Activity;

public final class MessageDialogHelper {
	final DismissCallback callback;

	public MessageDialogHelper(DismissCallback someCallback) {
		super();
		callback = someCallback;
	}


	public final void showMessage(Activity activity, String message) {
		final MessageDialogRunnable run = new MessageDialogRunnable(this, activity, message);
		activity.runOnUiThread(run);
	}
}
