package com.daltalio.airnavigation;

import com.daltalio.airnavigation.route.Route;
import com.daltalio.airnavigation.waypoints.WaypointCallback;
import com.daltalio.airnavigation.waypoints.WaypointRecord;

import org.json.JSONObject;

/**
 * Forwards waypoint and map events to the activity.
 */
final class MapWaypointAdapter
  implements WaypointCallback
{
  final MapBaseActivity activity;

  MapWaypointAdapter(MapBaseActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onMapTap(double lat, double lon)
  {
    // The map state is reset before the position is moved.
    this.activity.getMapState().reset();
    this.activity.setAircraftPosition(lat, lon);
  }

  @Override
  public final void onWaypointJson(JSONObject json)
  {
    this.activity.onRouteWaypointLoaded(json);
  }

  @Override
  public final void onWaypointIndex(int index)
  {
    this.activity.showWaypointById(index);
  }

  @Override
  public final void onWaypoint(WaypointRecord record)
  {
    this.activity.onWaypointSelected(record);
  }

  @Override
  public final void onRouteChanged(int first, Route route, int second)
  {
    this.activity.onRouteItemClick(first, route, second);
  }

  @Override
  public final void onPositionSelected(double lat, double lon)
  {
    this.activity.onMapTap(lat, lon);
  }
}
