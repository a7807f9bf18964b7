/*
 * Dialog button handler that cancels the dialog it was clicked in, whatever button id was pressed.
 */
package com.daltalio.airnavigation.ui;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	final MapFragment fragment;

	CancelDialogListener(MapFragment owner) {
		this.fragment = owner;
	}

	@Override final public void onClick(DialogInterface dialog, int id) {
		dialog.cancel();
	}
}
