/*
 * Positive-button handler of the logout confirmation dialog in ServicesFragment. It only calls
 * AirNavigationServices.logout, and the screen shows the new status at the next timed refresh.
 */
package com.daltalio.airnavigation.settings.services;

import android.content.DialogInterface;

import com.daltalio.airnavigation.jniwrapper.AirNavigationServices;

final class LogoutConfirmListener implements DialogInterface.OnClickListener {
 final ServicesFragment owner;

 LogoutConfirmListener(ServicesFragment owner) {
  this.owner = owner;
 }

 @Override
 public final void onClick(DialogInterface dialog, int which) {
  AirNavigationServices.logout();
 }
}
