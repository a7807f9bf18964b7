/*
 * Holds one route point's position together with either the JSON it was built from or a waypoint
 * id. toString writes the longitude, the latitude and the waypoint id, each followed by "¦".
 */
package com.daltalio.airnavigation.route;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * waypointId stays 0 when the object is built from JSON.
 */
public final class RoutePoint
{
  final Route route;
  public double longitude;
  public double latitude;
  int waypointId;
  /**
   * Set only by the JSON constructor, so toJson returns null for a point built from coordinates.
   */
  private JSONObject json;

  public final JSONObject toJson()
  {
    return this.json;
  }

  /**
   * Missing coordinate keys are ignored and leave 0.0; the JSON object is kept and later returned
   * by toJson().
   */
  public RoutePoint(Route route, JSONObject json)
  {
    this.route = route;
    this.json = json;
    try
    {
      // A missing longitude throws before latitude is read, so latitude stays 0.0 even when its
      // key is present.
      this.longitude = json.getDouble("waypoint_longitude");
      this.latitude = json.getDouble("waypoint_latitude");
    }
    catch(JSONException ignored)
    {
    }
  }

  public RoutePoint(Route route, int waypointId, double longitude, double latitude)
  {
    this.route = route;
    this.waypointId = waypointId;
    this.longitude = longitude;
    this.latitude = latitude;
  }

  /**
   * Example: longitude 8.5, latitude 50.0 and id 12 give "8.5¦50.0¦12¦".
   */
  @Override
  public final String toString()
  {
    // The trailing "¦" still tokenizes into three fields when the route constructor parses it.
    return "" + this.longitude + "¦" + this.latitude + "¦" + this.waypointId + "¦";
  }
}
