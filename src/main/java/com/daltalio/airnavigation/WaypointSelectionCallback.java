/*
 * Chart callback that turns each selected entry into the waypoint popup by calling goToWaypoint
 * with the stored JSON; showOnMap is false, so MapTabActivity's popup hides its show-on-map
 * button.
 */
package com.daltalio.airnavigation;

import com.daltalio.airnavigation.waypoints.ChartCallback;
import com.daltalio.airnavigation.waypoints.Waypoint;

import org.json.JSONObject;

final class WaypointSelectionCallback
  implements ChartCallback
{
  final MapBaseActivity activity;
  private final JSONObject json;

  WaypointSelectionCallback(MapBaseActivity activity, JSONObject json)
  {
    this.activity = activity;
    this.json = json;
  }

  @Override
  public final void onEntry(Waypoint waypoint)
  {
    this.activity.goToWaypoint(waypoint.longitude, waypoint.latitude, waypoint.waypointId, waypoint.name, false, this.json);
  }
}
