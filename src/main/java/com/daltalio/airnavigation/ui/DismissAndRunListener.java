/*
 * Click handler that closes its dialog and then clears the app chart through a static MapFragment
 * call rather than through the held fragment.
 */
package com.daltalio.airnavigation.ui;

import android.app.Dialog;
import android.view.View;

final class DismissAndRunListener implements View.OnClickListener {
	final MapFragment fragment;
	private final Dialog dialog;

	DismissAndRunListener(MapFragment owner, Dialog dialog) {
		this.fragment = owner;
		this.dialog = dialog;
	}

	@Override final public void onClick(View view) {
		dialog.dismiss();
		MapFragment.clearAppChart();
	}
}
