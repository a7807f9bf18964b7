/*
 * Ok button of the message dialog; cancelling also dismisses it, which fires
 * MessageDismissListener and so the callback.
 */
package com.daltalio.airnavigation.resourcedialogs;

import android.content.DialogInterface;

final class MessageOkListener implements DialogInterface.OnClickListener {
	final MessageDialogRunnable runnable;

	MessageOkListener(MessageDialogRunnable arg) {
		super();
		runnable = arg;
	}


	@Override
	public final void onClick(DialogInterface someDialog, int which) {
		someDialog.cancel();
	}
}
