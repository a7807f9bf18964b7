/*
 * Toggles the vector-label checkbox when clicked and immediately forwards the new checked value to
 * AirNavigationEnvironment, keeping the setting equal to what the checkbox shows.
 */
package com.daltalio.airnavigation.settings;

import android.view.View;
import android.widget.CheckedTextView;

import com.daltalio.airnavigation.jniwrapper.AirNavigationEnvironment;

final class VectorLabelClickListener implements android.view.View.OnClickListener
{

	VectorLabelClickListener(SettingsWidgetFragment settingsFragment, CheckedTextView checkbox)
	{
		super();
		this.owner = settingsFragment;
		this.checkbox = checkbox;
	}

	@Override
	public final void onClick(View view)
	{
		checkbox.setChecked(!checkbox.isChecked());
		AirNavigationEnvironment.getInstance().oglSetDisplayVectorLabel(checkbox.isChecked());
	}

	final SettingsWidgetFragment owner;

	private final CheckedTextView checkbox;
}
