/*
 * Handler for the No button of the resource download prompt; it cancels the dialog and does
 * nothing else.
 */
package com.daltalio.airnavigation.resourcedialogs;

import android.content.DialogInterface;

final class ResourceCancelListener implements DialogInterface.OnClickListener {
	final ResourceDownloadDialog owner;

	ResourceCancelListener(ResourceDownloadDialog dialogOwner) {
		super();
		owner = dialogOwner;
	}


	@Override
	public final void onClick(DialogInterface someDialog, int which) {
		someDialog.cancel();
	}
}
