/*
 * Each click inverts the track-line checkbox and then applies its new state through
 * AirNavigationEnvironment at once, so the setting follows the checkbox with no separate save
 * step.
 */
package com.daltalio.airnavigation.settings;

import android.view.View;
import android.widget.CheckedTextView;

import com.daltalio.airnavigation.jniwrapper.AirNavigationEnvironment;

final class TrackLineClickListener implements android.view.View.OnClickListener
{

	TrackLineClickListener(SettingsWidgetFragment settingsFragment, CheckedTextView checkbox)
	{
		super();
		this.owner = settingsFragment;
		this.checkbox = checkbox;
	}

	@Override
	public final void onClick(View view)
	{
		checkbox.setChecked(!checkbox.isChecked());
		AirNavigationEnvironment.getInstance().oglSetDisplayTrackLine(checkbox.isChecked());
	}

	final SettingsWidgetFragment owner;

	private final CheckedTextView checkbox;
}
