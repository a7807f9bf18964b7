/*
 * Delete button of the aircraft list: it removes each checked aircraft from storage and from the
 * adapter, clears the selection and reloads the list; with nothing checked it shows a toast
 * instead.
 */
package com.daltalio.airnavigation.aircraft;

import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.R;

import java.util.LinkedList;

final class DeleteAircraftsListener implements View.OnClickListener {
	final AircraftListFragment fragment;

	DeleteAircraftsListener(AircraftListFragment aircraftListFragment) {
		super();
		fragment = aircraftListFragment;
	}


	@Override
	public final void onClick(View view) {
		if (fragment.selection.size() > 0) {
			ListView lv = (ListView)fragment.contentView.findViewById(R.id.existingAircrafts);
			// Each aircraft is also removed from the current adapter so its row disappears before
			// the reload runs.
			for (Aircraft anAircraft : (LinkedList<Aircraft>)fragment.selection) {
				AircraftManager.deleteAircraft(anAircraft);
				((AircraftListAdapter)lv.getAdapter()).remove(anAircraft);
			}
			// Cleared after the loop, not inside it, since removing from a LinkedList while
			// iterating it throws ConcurrentModificationException.
			fragment.selection.clear();
		} else {
			AirApplication.showToast("Please select the aircrafts to delete first", Toast.LENGTH_LONG);
		}
		// Runs in both branches.
		fragment.refreshList();
	}
}
