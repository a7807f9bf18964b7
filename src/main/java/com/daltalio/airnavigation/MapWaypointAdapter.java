/*
 * Forwards waypoint-selection callbacks to the activity it was built with, one method per
 * callback, keeping the argument order. Only onShowOnMap does more: it closes all stacked fragment
 * dialogs before centering the map on the point.
 */
package com.daltalio.airnavigation;

import com.daltalio.airnavigation.route.Route;
import com.daltalio.airnavigation.ui.DialogFragmentBase;
import com.daltalio.airnavigation.waypoints.WaypointCallback;
import com.daltalio.airnavigation.waypoints.WaypointRecord;

import org.json.JSONObject;

final class MapWaypointAdapter
  implements WaypointCallback
{
  final MapBaseActivity activity;

  MapWaypointAdapter(MapBaseActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onShowOnMap(double lat, double lon)
  {
    DialogFragmentBase.popAllFragments(this.activity);
    this.activity.setAircraftPosition(lat, lon);
  }

  @Override
  public final void onJsonSelected(JSONObject json)
  {
    this.activity.onJsonSelected(json);
  }

  @Override
  public final void onWaypointIdSelected(int index)
  {
    this.activity.onWaypointIdSelected(index);
  }

  @Override
  public final void onRecordSelected(WaypointRecord record)
  {
    // Record selections arrive at the activity's onWaypointSelected.
    this.activity.onWaypointSelected(record);
  }

  @Override
  public final void onRouteWaypointSelected(int first, Route route, int second)
  {
    this.activity.onRouteWaypointSelected(first, route, second);
  }

  @Override
  public final void onSelectLocation(double lat, double lon)
  {
    this.activity.onSelectLocation(lat, lon);
  }
}
