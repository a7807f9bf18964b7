/*
 * Flips the elevation graph check mark on each click, then reports the new value through the
 * owning fragment's mapListener.onChanged if a listener is set.
 */
package com.daltalio.airnavigation.settings;

import android.view.View;
import android.widget.CheckedTextView;

final class ElevationToggleListener implements View.OnClickListener {
 final MapSettingsFragment owner;

 private final CheckedTextView toggle;

 ElevationToggleListener(MapSettingsFragment owner, CheckedTextView toggle) {
  this.owner = owner;
  this.toggle = toggle;
 }

 @Override
 public final void onClick(View v) {
  // The check mark itself holds the setting; MapSettingsFragment.onPause later saves it to
  // preferences.
  final boolean newValue = !toggle.isChecked();
  toggle.setChecked(newValue);

  if (owner.mapListener != null) owner.mapListener.onChanged(newValue);
 }
}
