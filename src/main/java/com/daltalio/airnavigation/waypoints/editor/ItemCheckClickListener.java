/*
 * Keeps the fragment's selectedItems in step with one row's checkbox, adding the bound record when
 * the box is checked and removing it when unchecked.
 */
package com.daltalio.airnavigation.waypoints.editor;

import android.view.View;
import android.widget.CheckBox;

import com.daltalio.airnavigation.waypoints.WaypointRecord;

final class ItemCheckClickListener implements View.OnClickListener {
	final WaypointListAdapter adapter;
	private final WaypointRecord item;

	ItemCheckClickListener(WaypointListAdapter adapter, WaypointRecord item) {
		this.adapter = adapter;
		this.item = item;
	}
	
	@Override
    public final void onClick(View v) {
        // This listener is attached only to the row's CheckBox, so the cast holds, and isChecked
        // already reports the state after the toggle.
        CheckBox cb = (CheckBox)v;
        if(cb.isChecked())
            adapter.fragment.selectedItems.add(item);
        else
            adapter.fragment.selectedItems.remove(item);
    }
}
