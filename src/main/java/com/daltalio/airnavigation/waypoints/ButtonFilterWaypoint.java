/*
 * An ImageButton that keeps an on/off flag in step with its selected state, so a state-list
 * drawable can show whether the filter is on.
 */
package com.daltalio.airnavigation.waypoints;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Toggle of one waypoint type in the nearby list; on by default, shown as selected while on.
 */
public final class ButtonFilterWaypoint extends ImageButton {
	private boolean filterOn = true;

	public ButtonFilterWaypoint(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Brings the view state in line with the initial flag; without this the button would start
		// unselected while the filter is on.
		setSelected(filterOn);
	}

	public final boolean isFilterOn() {
		return filterOn;
	}

	public final void setFilterOn(boolean on) {
		filterOn = on;
		// Every change of filterOn goes through here, which keeps the flag and the selected state
		// together.
		setSelected(on);
	}

	public final void toggleFilter() {
		setFilterOn(!filterOn);
	}
}
