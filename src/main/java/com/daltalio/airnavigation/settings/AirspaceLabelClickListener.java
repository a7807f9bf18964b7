/*
 * Toggles the airspace label check box on click, hands its new state to oglSetShowLabel, then
 * reads the current airspace mask and writes it back through oglSetAirspaceMask.
 */
package com.daltalio.airnavigation.settings;

import android.util.Log;
import android.view.View;
import android.widget.CheckedTextView;

import com.daltalio.airnavigation.jniwrapper.AirNavigationEnvironment;

final class AirspaceLabelClickListener
  implements View.OnClickListener
{
  AirspaceLabelClickListener(AirspaceSettingsFragment fragment, CheckedTextView airspaceLabel) {
	  outerFragment = fragment;
	  this.airspaceLabel = airspaceLabel;
  }

  public final void onClick(View view)
  {
   
	 Log.d("TRACE", "before setting, airspaceLabel checked? " + this.airspaceLabel.isChecked());
	 Log.d("TRACE", "shown label? " + AirNavigationEnvironment.getInstance().getShowLabel());
	 // The flip comes before oglSetShowLabel, so the environment receives the box's new state
	 // rather than the one shown before the click.
	 this.airspaceLabel.setChecked(!this.airspaceLabel.isChecked());
	 AirNavigationEnvironment.getInstance().oglSetShowLabel(this.airspaceLabel.isChecked());
	 Log.d("TRACE", "after setting, airspaceLabel checked? " + this.airspaceLabel.isChecked());
	 Log.d("TRACE", "shown label? " + AirNavigationEnvironment.getInstance().getShowLabel());
	 // The mask is read and set again with the same value; no bit of it is changed here.
	 int setMask = AirNavigationEnvironment.getInstance().getAirspaceMask();
	 Log.d("TRACE", "set mask: " + setMask);
	 AirNavigationEnvironment.getInstance().oglSetAirspaceMask(setMask);
  }
	private final CheckedTextView airspaceLabel;
	final AirspaceSettingsFragment outerFragment;
}
