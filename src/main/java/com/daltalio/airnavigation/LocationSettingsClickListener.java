/*
 * Opens the system's location source settings screen from a dialog button by starting an activity
 * with the standard settings action string.
 */
package com.daltalio.airnavigation;

import android.content.DialogInterface;
import android.content.Intent;

final class LocationSettingsClickListener
  implements DialogInterface.OnClickListener
{
  final MapBaseActivity activity;

  LocationSettingsClickListener(MapBaseActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.activity.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
  }
}
