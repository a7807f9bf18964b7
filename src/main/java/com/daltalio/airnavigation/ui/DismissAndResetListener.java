/*
 * Click handler that closes its dialog and then asks the owning map fragment to clear the current
 * route immediately.
 */
package com.daltalio.airnavigation.ui;

import android.app.Dialog;
import android.view.View;

final class DismissAndResetListener implements View.OnClickListener {
	final MapFragment fragment;
	private final Dialog dialog;

	DismissAndResetListener(MapFragment owner, Dialog dialog) {
		this.fragment = owner;
		this.dialog = dialog;
	}

	@Override final public void onClick(View view) {
		dialog.dismiss();
		fragment.clearRouteNow();
	}
}
