/*
 * Runs only when the fragment has a route callback. A row tap sends the route the record's
 * nativeId as is, or, when longitude or latitude is NaN, a copy with nativeId lowered by 1000000.
 */
package com.daltalio.airnavigation.waypoints.editor;

import android.view.View;

import com.daltalio.airnavigation.waypoints.WaypointRecord;

final class ItemClickListener implements View.OnClickListener {
	final WaypointListAdapter adapter;
	private final WaypointRecord item;

	ItemClickListener(WaypointListAdapter adapter, WaypointRecord item) {
		this.adapter = adapter;
		this.item = item;
	}
	public void onClick(View v) {
        if (adapter.fragment.routeCallback != null) {
            WaypointRecord r = new WaypointRecord();
            r.copyFrom(item);
            // The shift is made on a copy, so the adapter's record keeps its list id; for example,
            // 1000042 becomes 42.
            r.nativeId -= 1000000;
            if ((item == null) || Double.isNaN(r.longitude) || Double.isNaN(r.latitude))
                adapter.fragment.routeCallback.onRecordSelected(r);
            else
                adapter.fragment.routeCallback.onWaypointIdSelected(item.nativeId);
        }
    }
}
