/*
 * Reports a click on a waypoint row to the row callback, passing the waypoint's legCount, the
 * adapter's current route and the row's index.
 */
package com.daltalio.airnavigation.route;

import android.view.View;

final class WaypointRowClickListener implements View.OnClickListener
{
  WaypointRowClickListener(WaypointAdapter adapter, RouteWaypoint waypoint)
  {
    this.adapter = adapter;
    this.waypoint = waypoint;
  }

  public final void onClick(View v)
  {
    if (WaypointRowClickListener.this.adapter.rowClickListener != null) {
      // Resolved at click time, so the index follows any reordering since binding; a waypoint no
      // longer in the adapter gives -1.
      int index = WaypointRowClickListener.this.adapter.getPosition(this.waypoint);
      WaypointRowClickListener.this.adapter.rowClickListener.onRouteWaypointSelected(this.waypoint.legCount, WaypointRowClickListener.this.adapter.route, index);
    }
  }

  final WaypointAdapter adapter;
  private final RouteWaypoint waypoint;
}
