/*
 * Forwards clicks on MapSettingsFragment's airspace settings row to its settingsListener as
 * onPrimaryAction, and does nothing while no listener is set.
 */
package com.daltalio.airnavigation.settings;

import android.view.View;

final class AirspaceSettingsListener implements View.OnClickListener {
 final MapSettingsFragment owner;

 AirspaceSettingsListener(MapSettingsFragment owner) {
  this.owner = owner;
 }

 @Override
 public final void onClick(View v) {
  if (owner.settingsListener != null) owner.settingsListener.onPrimaryAction();
 }
}
