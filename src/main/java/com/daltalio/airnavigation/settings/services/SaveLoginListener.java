/*
 * Save button handler for LoginFragment. It sets saveRequested so the fragment's onPause stores
 * the credentials and starts the service, then calls resetMapState.
 */
package com.daltalio.airnavigation.settings.services;

import android.view.View;

final class SaveLoginListener implements View.OnClickListener {
 final LoginFragment owner;

 SaveLoginListener(LoginFragment owner) {
  this.owner = owner;
 }

 @Override
 public final void onClick(View v) {
  owner.saveRequested = true;
  owner.resetMapState();
 }
}
