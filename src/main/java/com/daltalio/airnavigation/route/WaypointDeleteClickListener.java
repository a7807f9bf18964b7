/*
 * Removes the waypoint at the bound row index from the engine's current route and saves it, then
 * has the fragment reload so rows and their indices are rebuilt.
 */
package com.daltalio.airnavigation.route;

import android.view.View;

import com.daltalio.airnavigation.jniwrapper.RouteManager;

final class WaypointDeleteClickListener implements View.OnClickListener
{
  WaypointDeleteClickListener(WaypointAdapter waypointAdapter, int position)
  {
    this.waypointAdapter = waypointAdapter;
    this.position = position;
  }

  public final void onClick(View v)
  {
    RouteManager.oglRemoveWaypointAtIndex(this.position);
    RouteManager.oglSaveCurrentRoute();

    // Requires setCallbacks to have stored a fragment before the click.
    WaypointDeleteClickListener.this.waypointAdapter.mapView.reloadCurrentRoute();
  }

  final WaypointAdapter waypointAdapter;
  private final int position;
}
