/*
 * Builds and shows the message dialog on the UI thread: a non-cancelable alert whose Ok button
 * cancels it, with a dismiss listener that reaches the helper's callback.
 */
package com.daltalio.airnavigation.resourcedialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

final class MessageDialogRunnable implements Runnable {
	final MessageDialogHelper helper;
	private final Activity activity;
	private final String message;

	MessageDialogRunnable(MessageDialogHelper startMessageHelper, Activity ownerActivity, String aMessage) {
		super();
		helper = startMessageHelper;
		activity = ownerActivity;
		message = aMessage;
	}


	public final void run() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		final DialogInterface.OnClickListener listener = new MessageOkListener(this);
		// Not cancelable, so back and outside touches leave it open; only Ok closes it, and its
		// cancel also dismisses, which fires the callback.
		builder.setMessage(message).setCancelable(false).setPositiveButton("Ok", listener);
		final AlertDialog alert = builder.create();
		alert.setOnDismissListener(new MessageDismissListener(this));
		alert.show();
	}
}
