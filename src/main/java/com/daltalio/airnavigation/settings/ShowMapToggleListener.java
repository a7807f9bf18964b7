/*
 * Flips the show-map check mark on each click, then passes the new value to the owning fragment's
 * mapListener.onToggled if a listener is set.
 */
package com.daltalio.airnavigation.settings;

import android.view.View;
import android.widget.CheckedTextView;

final class ShowMapToggleListener implements View.OnClickListener {
 final MapSettingsFragment owner;

 private final CheckedTextView toggle;

 ShowMapToggleListener(MapSettingsFragment owner, CheckedTextView toggle) {
  this.owner = owner;
  this.toggle = toggle;
 }

 @Override
 public final void onClick(View v) {
  // The new value is the opposite of the current check mark, so the view stays the only holder of
  // the state until onPause saves it.
  final boolean newValue = !toggle.isChecked();
  toggle.setChecked(newValue);

  if (owner.mapListener != null) owner.mapListener.onToggled(newValue);
 }
}
