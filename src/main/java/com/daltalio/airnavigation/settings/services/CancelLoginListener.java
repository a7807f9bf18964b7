/*
 * Cancel button handler for LoginFragment. It clears saveRequested so the fragment's onPause
 * stores nothing, then calls resetMapState on the fragment.
 */
package com.daltalio.airnavigation.settings.services;

import android.view.View;

final class CancelLoginListener implements View.OnClickListener {
 final LoginFragment owner;

 CancelLoginListener(LoginFragment owner) {
  this.owner = owner;
 }

 @Override
 public final void onClick(View v) {
  owner.saveRequested = false;
  owner.resetMapState();
 }
}
