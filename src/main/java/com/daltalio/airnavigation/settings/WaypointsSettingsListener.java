/*
 * Forwards clicks on MapSettingsFragment's waypoints settings row to its settingsListener as
 * onSecondaryAction, and does nothing while no listener is set.
 */
package com.daltalio.airnavigation.settings;

import android.view.View;

final class WaypointsSettingsListener implements View.OnClickListener {
 final MapSettingsFragment owner;

 WaypointsSettingsListener(MapSettingsFragment owner) {
  this.owner = owner;
 }

 @Override
 public final void onClick(View view) {
  if (owner.settingsListener != null) owner.settingsListener.onSecondaryAction();
 }
}
