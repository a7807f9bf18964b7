/*
 * Runs the periodic status refresh for ServicesFragment. Each run updates the screen, then posts
 * itself again after 1000 ms while the fragment's handler is set.
 */
package com.daltalio.airnavigation.settings.services;

final class StatusRefreshTask implements Runnable {
  final ServicesFragment owner;

  StatusRefreshTask(ServicesFragment owner) {
   this.owner = owner;
  }

  @Override
  public final void run() {
   // Refresh status
   owner.refreshStatus();

   if (owner.handler != null) owner.handler.postDelayed(owner.refreshTask, 1000);
  }
 }
