/*
 * Item handler for the recorded-flight dialog. It reads the flight id shown in the clicked row,
 * stores it on the panel and loads that flight for replay.
 */
package com.daltalio.airnavigation.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.daltalio.airnavigation.R;

final class FlightItemClickListener implements AdapterView.OnItemClickListener {
	final FlightRecorderPanel panel;
	private final Dialog dialog;

	FlightItemClickListener(FlightRecorderPanel owner, Dialog dialog) {
		this.panel = owner;
		this.dialog = dialog;
	}

	@Override final public void onItemClick(AdapterView l, View v, int position, long id) {
		TextView textId = (TextView) v.findViewById(R.id.flightRecorderId);
		// A row without the id text view loads nothing, but the dialog is still dismissed below.
		if (textId != null) {
			panel.flightId = textId.getText().toString();
			panel.loadFlight(panel.flightId);
		}
		dialog.dismiss();
	}
}
