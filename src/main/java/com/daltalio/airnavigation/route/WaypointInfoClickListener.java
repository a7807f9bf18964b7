/*
 * Fetches the point at the row's index from the engine as JSON and hands the parsed object, with
 * the adapter's fragment, to the waypoint listener.
 */
package com.daltalio.airnavigation.route;

import android.view.View;

import com.daltalio.airnavigation.jniwrapper.RouteManager;

import org.json.JSONException;
import org.json.JSONObject;

final class WaypointInfoClickListener implements View.OnClickListener
{
  WaypointInfoClickListener(WaypointAdapter waypointAdapter, int position)
  {
    this.waypointAdapter = waypointAdapter;
    this.position = position;
  }

  public final void onClick(View v)
  {
    // With no waypoint listener set, the click does nothing and the engine is not queried.
    if (WaypointInfoClickListener.this.waypointAdapter.waypointClickListener != null) {
      try {
        String json = RouteManager.pointAtIndex(this.position);
        JSONObject jsonObject = new JSONObject(json);

        WaypointInfoClickListener.this.waypointAdapter.waypointClickListener.onRouteWaypointLoaded(jsonObject, WaypointInfoClickListener.this.waypointAdapter.mapView);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  final WaypointAdapter waypointAdapter;
  private final int position;
}
