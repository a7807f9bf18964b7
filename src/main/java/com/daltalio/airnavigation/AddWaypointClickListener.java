/*
 * Handles a popup button for a tapped map point in one of two ways fixed at construction: append a
 * new waypoint to the route, or route directly to the point.
 */
package com.daltalio.airnavigation;

import android.app.Dialog;
import android.view.View;

import com.daltalio.airnavigation.map.GeoPoint;
import com.daltalio.airnavigation.jniwrapper.RouteManager;

import org.json.JSONException;

final class AddWaypointClickListener
  implements View.OnClickListener
{
  final MapBaseActivity activity;
  private final Dialog d;
  private final boolean add;
  private final double lat;
  private final double lon;

  AddWaypointClickListener(MapBaseActivity activity, Dialog dialog, boolean add, double lat, double lon)
  {
    this.activity = activity;
    this.d = dialog;
    this.add = add;
    this.lat = lat;
    this.lon = lon;
  }

  @Override
  public final void onClick(View view)
  {
    this.d.dismiss();
    // Either way the waypoint is named "WP" with an empty description; a JSONException while
    // building it is only printed, so nothing is added.
    if (this.add)
    {
      try
      {
        RouteManager.oglAddWaypoint(RouteManager.buildWaypoint(new GeoPoint(this.lat, this.lon), "WP", "", false));
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
    }
    else
      this.activity.directRouteTo(this.lat, this.lon, "WP", "", false, null);
  }
}
