/*
 * Builds and at once shows a non-cancelable yes/no prompt about downloading all resources; Yes
 * runs the caller's listener, No only cancels the dialog, and back or outside touches leave it
 * open.
 */
package com.daltalio.airnavigation.resourcedialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public final class ResourceDownloadDialog {

	public ResourceDownloadDialog(final Activity activity, final DialogInterface.OnClickListener listener) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		final DialogInterface.OnClickListener no = new ResourceCancelListener(this);
		builder.setMessage("Do you want to download all resources? If no, you can click on each individual resource to download the one you want.")
				.setCancelable(false).setPositiveButton("Yes", listener)
				.setNegativeButton("No", no);
		final AlertDialog alert = builder.create();
		alert.show();
		
	}
}
