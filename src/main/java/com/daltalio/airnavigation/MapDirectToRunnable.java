/*
 * Deferred direct-to call: it captures a name, description, add flag and JSON, and when run passes
 * them to RouteManager.mapDirectTo together with the map fragment's directTo value.
 */
package com.daltalio.airnavigation;

import com.daltalio.airnavigation.jniwrapper.RouteManager;

import org.json.JSONObject;

final class MapDirectToRunnable
  implements Runnable
{
  final MapBaseActivity activity;
  private final String name;
  private final String description;
  private final boolean add;
  private final JSONObject json;

  MapDirectToRunnable(MapBaseActivity activity, String name, String description, boolean add, JSONObject json)
  {
    this.activity = activity;
    this.name = name;
    this.description = description;
    this.add = add;
    this.json = json;
  }

  @Override
  public final void run()
  {
    // directTo is read from mapView when the runnable runs, not when it was built.
    RouteManager.mapDirectTo(this.activity.mapView.directTo, this.name, this.description, this.add, this.json);
  }
}
