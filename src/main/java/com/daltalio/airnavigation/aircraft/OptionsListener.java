/*
 * Click handler for the options button of the aircraft list, forwarding each click to the static
 * AircraftListFragment.showOptions.
 */
package com.daltalio.airnavigation.aircraft;

import android.view.View;

final class OptionsListener implements View.OnClickListener {
	final AircraftListFragment fragment;

	OptionsListener(AircraftListFragment savedLocationListFragment) {
		super();
		this.fragment = savedLocationListFragment;
	}


	@Override
	public final void onClick(View view) {
		AircraftListFragment.showOptions();
	}
}
