/*
 * Relays a message dialog's dismissal to the helper's DismissCallback, reached through the
 * runnable, and does nothing when no callback was given.
 */
package com.daltalio.airnavigation.resourcedialogs;

import android.content.DialogInterface;

final class MessageDismissListener implements DialogInterface.OnDismissListener {
	final MessageDialogRunnable runnable;

	MessageDismissListener(MessageDialogRunnable arg) {
		super();
		runnable = arg;
	}


	@Override
	public final void onDismiss(DialogInterface dialog) {
		if ((this.runnable.helper.callback) != null)
			this.runnable.helper.callback.onDismissed();
	}
}
