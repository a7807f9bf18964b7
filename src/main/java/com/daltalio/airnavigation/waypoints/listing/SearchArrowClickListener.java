/*
 * Passes a click on a search row's arrow button to the search fragment's listener as
 * onWaypointLongPressed for the waypoint captured at construction; nothing happens when the
 * listener is null.
 */
package com.daltalio.airnavigation.waypoints.listing;

import android.view.View;

import com.daltalio.airnavigation.waypoints.WaypointRecord;

final class SearchArrowClickListener implements View.OnClickListener {
	final SearchWaypointFragment fragment;
	private final WaypointRecord item;
	
	SearchArrowClickListener(final SearchWaypointFragment _fragment, final WaypointRecord _item) {
		fragment = _fragment;
		item = _item;
	}
	
	@Override
	public final void onClick(final View v) {
		if (fragment.listener != null) {
			fragment.listener.onWaypointLongPressed(item);
		}
	}
}
