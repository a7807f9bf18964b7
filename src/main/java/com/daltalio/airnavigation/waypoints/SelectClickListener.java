/*
 * Reports the details fragment's waypoint to its callback when select is pressed, in this order:
 * the JSON form if present, else a record built from a positive native id and the coordinates,
 * else the bare coordinates as a location. Nothing happens without a callback.
 */
package com.daltalio.airnavigation.waypoints;

import android.view.View;

/**
 * OnClickListener used at waypoint details fragment 
 * <i>select</i> button click handling 
 */

final class SelectClickListener implements View.OnClickListener {

	final WaypointDetailsFragment fragment;
	
	SelectClickListener(WaypointDetailsFragment waypointDetailsFragment) {
		this.fragment = waypointDetailsFragment;
	}

	@Override
	public final void onClick(View v) {
		if (fragment.callback != null) {
			if (fragment.waypointJson != null) {
				fragment.callback.onJsonSelected(fragment.waypointJson);
			} else {
				if (fragment.waypointId > 0) {
					WaypointRecord record = new WaypointRecord();
					record.nativeId = fragment.waypointId;
					record.longitude = fragment.longitude;
					record.latitude = fragment.latitude;
					fragment.callback.onRecordSelected(record);
				} else {
					fragment.callback.onSelectLocation(fragment.longitude, fragment.latitude);
				}
			}
		}
	}
}
