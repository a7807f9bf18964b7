/*
 * Toggles the checkbox for shrinking waypoints when zoomed out. The new state is stored as the
 * integer user default "make_wp_smaller_when_zoom_out": 1 when checked, 0 when not.
 */
package com.daltalio.airnavigation.settings;

import android.view.View;
import android.widget.CheckedTextView;

import com.daltalio.airnavigation.jniwrapper.AirNavigationEnvironment;

final class MakeWaypointSmallerClickListener implements android.view.View.OnClickListener
{

	MakeWaypointSmallerClickListener(AdvancedSettingsFragment advancedsettingfragment, CheckedTextView checkbox)
	{
		super();
		this.fragment = advancedsettingfragment;
		this.checkbox = checkbox;
	}

	@Override
	public final void onClick(View view)
	{
		boolean checked = checkbox.isChecked();
		checked = !checked;
		checkbox.setChecked(checked);
		// The checkbox is updated before the write, so the stored value always equals what the
		// checkbox shows.
		AirNavigationEnvironment.getInstance().setIntUserDefault("make_wp_smaller_when_zoom_out", checked ? 1 : 0);
	}
	
	final AdvancedSettingsFragment fragment;

	private final CheckedTextView checkbox;
}
