/*
 * Keeps the list fragment's selection in step with one row's checkbox: checking adds the row's
 * aircraft and unchecking removes it, and the delete button later acts on whatever is selected.
 */
package com.daltalio.airnavigation.aircraft;

import android.view.View;
import android.widget.CheckBox;

final class AircraftCheckListener implements View.OnClickListener {
	final AircraftListAdapter adapter;
	private final Aircraft aircraft;

	AircraftCheckListener(AircraftListAdapter aircraftListAdapter, Aircraft anAircraft) {
		super();
		this.adapter = aircraftListAdapter;
		this.aircraft = anAircraft;
	}


	@Override
	public final void onClick(View view) {
		final CheckBox cb = (CheckBox)view;
		if (cb.isChecked())
			this.adapter.fragment.selection.add(this.aircraft);
		else
			this.adapter.fragment.selection.remove(this.aircraft);
	}
}
