/*
 * Forwards a tap on a row's icon to that row's checkbox through performClick, so the checkbox
 * listener updates the selection just as a direct tap would.
 */
package com.daltalio.airnavigation.waypoints.editor;

import android.view.View;
import android.widget.CheckBox;

final class CheckBoxClickListener implements View.OnClickListener {
	final WaypointListAdapter adapter;
	private final CheckBox box;

	CheckBoxClickListener(WaypointListAdapter adapter, CheckBox cb) {
		this.adapter = adapter;
		this.box = cb;
	}
	@Override
    public final void onClick(View view) {
        box.performClick();
    }
}
