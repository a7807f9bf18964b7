/*
 * Lets a click on a row's type icon act as a click on its checkbox: performClick toggles the box
 * and runs AircraftCheckListener, so the selection updates too.
 */
package com.daltalio.airnavigation.aircraft;

import android.view.View;
import android.widget.CheckBox;

final class RowClickListener implements View.OnClickListener {
	final AircraftListAdapter adapter;
	private final CheckBox checkBox;

	RowClickListener(AircraftListAdapter aircraftListAdapter, CheckBox aCheckBox) {
		super();
		this.adapter = aircraftListAdapter;
		this.checkBox = aCheckBox;
	}


	@Override
	public final void onClick(View view) {
		this.checkBox.performClick();
	}
}
