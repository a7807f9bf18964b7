/*
 * Row arrow handler: it opens the editor on that row's aircraft through the list fragment, which
 * also attaches itself to refresh after a save.
 */
package com.daltalio.airnavigation.aircraft;

import android.view.View;

final class ArrowClickListener implements View.OnClickListener {
	final AircraftListAdapter adapter;
	private final Aircraft aircraft;

	ArrowClickListener(AircraftListAdapter aircraftListAdapter, Aircraft anAircraft) {
		super();
		this.adapter = aircraftListAdapter;
		this.aircraft = anAircraft;
	}


	@Override
	public final void onClick(View view) {
		adapter.fragment.editAircraft(aircraft);
	}
}
