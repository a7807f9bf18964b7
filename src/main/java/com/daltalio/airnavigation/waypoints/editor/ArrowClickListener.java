/*
 * Handles a tap on a row's arrow by passing the bound record's nativeId to the fragment's
 * editWaypoint, which subtracts 1000000 before opening the editor.
 */
package com.daltalio.airnavigation.waypoints.editor;

import android.view.View;

import com.daltalio.airnavigation.waypoints.WaypointRecord;

final class ArrowClickListener implements View.OnClickListener {
	final WaypointListAdapter adapter;
	private final WaypointRecord item;

	ArrowClickListener(WaypointListAdapter adapter, WaypointRecord item) {
		this.adapter=adapter;
		this.item=item;
	}
	@Override
    public void onClick(View v) {
        adapter.fragment.editWaypoint(item.nativeId);
    }
}
