/*
 * Forwards a click on a row's arrow button to the owning fragment's listener as
 * onWaypointLongPressed for that row's waypoint, and does nothing when no listener is set.
 */
package com.daltalio.airnavigation.waypoints.listing;

import android.view.View;

import com.daltalio.airnavigation.waypoints.WaypointRecord;

final class ArrowClickListener implements View.OnClickListener {
	final WaypointListAdapter adapter;
	private final WaypointRecord item;
	
	ArrowClickListener(final WaypointListAdapter _adapter, final WaypointRecord _item) {
		adapter = _adapter;
		item = _item;
	}
	
	@Override
	public final void onClick(final View v) {
		if (adapter.owner.listener != null) {
			adapter.owner.listener.onWaypointLongPressed(item);
		}
	}
}
