/*
 * Toggles the "hide Android bar" checkbox and stores the new value under "hideAndroidBar" in the
 * private "MapBaseActivity" preferences. It then asks for an app restart through
 * SettingsFragment.showRestartDialog.
 */
package com.daltalio.airnavigation.settings;

import android.view.View;
import android.widget.CheckedTextView;

final class HideAndroidBarClickListener implements android.view.View.OnClickListener
{

	HideAndroidBarClickListener(AdvancedSettingsFragment advancedsettingfragment, CheckedTextView checkbox)
	{
		super();
		this.fragment = advancedsettingfragment;
		this.checkbox = checkbox;
	}

	@Override
	public final void onClick(View view)
	{
		boolean ischecked = checkbox.isChecked();
		ischecked = !ischecked;
		checkbox.setChecked(ischecked);
		// commit writes synchronously, so the value is saved before the restart dialog is shown.
		fragment.j().getSharedPreferences("MapBaseActivity", 0).edit().putBoolean("hideAndroidBar", ischecked).commit();

		SettingsFragment.showRestartDialog(fragment.j());
	}

	final AdvancedSettingsFragment fragment;

	private final CheckedTextView checkbox;
}
