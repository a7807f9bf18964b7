/*
 * Click handler for the add button of the aircraft list: it sets the list fragment's active flag
 * and opens the editor with no aircraft, so the editor starts from a blank, incomplete profile.
 */
package com.daltalio.airnavigation.aircraft;

import android.app.Activity;
import android.view.View;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.map.GeoPoint;

final class AddAircraftListener implements View.OnClickListener {
	final AircraftListFragment fragment;

	AddAircraftListener(AircraftListFragment AircraftListFragment) {
		super();
		this.fragment = AircraftListFragment;
	}


	@Override
	public final void onClick(View view) {
		GeoPoint location = AirApplication.getGpsTracker().currentPoint;
		fragment.active = true;
		AircraftEditorFragment.newInstance((Activity)this.fragment.getActivity(), null);
	}
}
