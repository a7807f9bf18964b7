/*
 * Toggles the airspace-on-elevation check box when clicked and passes its new checked state to
 * oglSetAirspaceOnElevation on the shared AirNavigationEnvironment instance.
 */
package com.daltalio.airnavigation.settings;

import android.util.Log;
import android.view.View;
import android.widget.CheckedTextView;

import com.daltalio.airnavigation.jniwrapper.AirNavigationEnvironment;

final class AirspaceElevationClickListener
  implements View.OnClickListener
{
  AirspaceElevationClickListener(AirspaceSettingsFragment outerFragment, CheckedTextView elevationCheck) {
      this.outerFragment = outerFragment;
      this.elevationCheck = elevationCheck;
  }

  public final void onClick(View view)
  {
	Log.d("TRACE", "before airspaceOnElevation: " + this.elevationCheck.isChecked());
	// The box is flipped here first, so the value sent below is the state after the flip: a box
	// that showed unchecked sends true.
	this.elevationCheck.setChecked(!this.elevationCheck.isChecked());
	Log.d("TRACE", "after airspaceOnElevation: " + this.elevationCheck.isChecked());
	AirNavigationEnvironment.getInstance().oglSetAirspaceOnElevation(this.elevationCheck.isChecked());
  }
  
  final AirspaceSettingsFragment outerFragment;
  private final CheckedTextView elevationCheck;
}
