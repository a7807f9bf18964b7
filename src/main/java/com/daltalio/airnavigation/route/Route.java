/*
 * Keeps an ordered list of route points together with a name, a database id, a going-to index and
 * a change flag. A route starts empty, is read from a JSON array of point objects, or is loaded
 * from one database row whose waypoint string is split into points. refresh recomputes the total
 * distance from the points and notifies listeners, but only when the route has a nonzero id. save
 * hands the write to the native engine, and exportGpx writes the points twice into a GPX file:
 * once as waypoints and once as a route.
 */
package com.daltalio.airnavigation.route;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Environment;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.jniwrapper.AirNavigationEnvironment;
import com.daltalio.airnavigation.jniwrapper.RouteManager;
import com.daltalio.airnavigation.units.GreatCircle;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Route
{
  /**
   * List order is route order: the distance sum walks consecutive pairs in this order, and both
   * GPX passes write points in it.
   */
  public final LinkedList<RoutePoint> waypoints = new LinkedList<>();
  private long distance;
  /**
   * Notified only from refresh, and only when routeId is nonzero; being a set, adding the same
   * listener twice registers it once.
   */
  public HashSet<RouteListener> listeners = new HashSet<>();
  /**
   * Zero means the route has no database row; the loading constructor sets it, and clearRouteId
   * resets it.
   */
  private int routeId = 0;
  private String name;
  /**
   * -1 until the loading constructor copies the GOING_TO column.
   */
  private int goingTo = -1;
  /**
   * Cleared by both save and discardChanges.
   */
  private boolean changed = false;

  private Route(byte unused)
  {
    this.name = "Untitled";
  }

  public final boolean isChanged()
  {
    return this.changed;
  }

  public final void discardChanges()
  {
    this.changed = false;
    refresh();
  }

  /**
   * Each array element becomes a RoutePoint owned by the new route. If the text is not a JSON
   * array, or an element is not an object, parsing stops and the route keeps the points read so
   * far, which may be none. Distance stays 0 until refresh.
   */
  public static Route fromJson(String json)
  {
    Route route = new Route();

    try
    {
      JSONArray jsonArray = new JSONArray(json);
      for (int i = 0; i < jsonArray.length(); i++)
      {
        JSONObject wpnt = jsonArray.getJSONObject(i);
        RoutePoint waypoint = new RoutePoint(route, wpnt);
        route.waypoints.add(waypoint);
      }
    }
    catch (JSONException ignored) {}
    return route;
  }

  public final void removeListener(RouteListener listener)
  {
    this.listeners.remove(listener);
  }

  public final String getName()
  {
    return this.name;
  }

  public Route()
  {
    this((byte) 0);
    this.name = "Untitled";
  }

  public final void setName(String name)
  {
    this.name = name;
  }

  public final void rename(String name)
  {
    this.name = name;
  }
  
  /**
   * Strips every double quote before parsing, so "\"120\"" yields 120.0. Returns 0.0 when the
   * engine has no value, and throws NumberFormatException for text that is not numeric.
   */
  public static double getCruiseSpeed()
  {
    String userCruiseSpeed = RouteManager.getUserDefinedCruiseSpeed();

    return userCruiseSpeed != null ? Double.parseDouble(userCruiseSpeed.replace("\"", "")) : 0.0;
  }

  /**
   * Loads one route row by id. Throws IllegalArgumentException when the provider returns no cursor
   * or no row. The finally block closes the cursor on every path, including parse failures.
   */
  public Route(ContentResolver cr, int routeId) {
    this((byte) 0);
    Cursor cursor = RouteQuery.queryById(cr, RouteColumn.CONTENT_URI, routeId);
    if (cursor == null) {
      throw new IllegalArgumentException();
    }
    try {
      if (!cursor.moveToFirst()) {
        throw new IllegalArgumentException();
      }
      String name = cursor.getString(cursor.getColumnIndex(RouteColumn.NAME.toString()));
      String routeIDs = cursor.getString(cursor.getColumnIndex(RouteColumn.W_IDS.toString()));
      long distance = cursor.getLong(cursor.getColumnIndex(RouteColumn.DISTANCE.toString()));
      cursor.getDouble(cursor.getColumnIndex(RouteColumn.SPEED.toString()));
      int goingTo = cursor.getInt(cursor.getColumnIndex(RouteColumn.GOING_TO.toString()));
      this.routeId = routeId;
      this.name = name;
      this.distance = distance;
      this.goingTo = goingTo;
      // W_IDS holds comma-separated entries, each "lng¦lat¦id", matching RoutePoint.toString(); an
      // entry with fewer than three parts throws NoSuchElementException.
      StringTokenizer tokenizer = new StringTokenizer(routeIDs, ",");
      while (tokenizer.hasMoreTokens()) {
        String wptString = tokenizer.nextToken();
        StringTokenizer points2 = new StringTokenizer(wptString, "¦");
        double lng = Double.parseDouble(points2.nextToken());
        double lat = Double.parseDouble(points2.nextToken());
        int wptId = Integer.parseInt(points2.nextToken());
        RoutePoint waypoint = new RoutePoint(this, wptId, lng, lat);
        this.waypoints.add(waypoint);
      }
    } finally {
      cursor.close();
    }
  }
  
  /**
   * Sums great-circle legs between consecutive points. The compound += narrows to long after each
   * leg, so legs of 1500.7 and 2000.6 give 1500 and then 3500. With zero or one point the result
   * is 0.
   */
  private void recalculateDistance() {
    long d = 0;
    RoutePoint prev = null;
    for (RoutePoint cur : this.waypoints) {
      if (prev != null) {
        d += GreatCircle.haversineMeters(prev.longitude, prev.latitude, cur.longitude, cur.latitude);
      }
      prev = cur;
    }
    this.distance = d;
  }
  
  /**
   * Returns true after notifying listeners for a route with a database id. For an unsaved route it
   * notifies no one and returns true only with at least two points.
   */
  public final boolean refresh()
  {
    boolean result = false;
    this.recalculateDistance();
    boolean override = this.routeId == 0;
    if (!override) {
      this.recalculateDistance();
      for (RouteListener listener : this.listeners) {
        listener.onRouteChanged();
      }
      return true;
    }

    if (this.waypoints.size() > 1) {
      result = true;
    }
    return result;
  }

  /**
   * After this, refresh no longer notifies listeners.
   */
  public final void clearRouteId()
  {
    this.routeId = 0;
  }

  /**
   * The route's contents live in the engine, which writes the current route to its file.
   */
  public final void save()
  {
    RouteManager.oglSaveCurrentRoute();
    this.changed = false;
  }

  // Escapes text for use in XML element content
  private static String escapeXml(String text)
  {
    // The ampersand is replaced first so the entities added afterwards are not escaped again; a
    // null text becomes "null" through String.valueOf.
    return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  /**
   * Returns the written file, or null after a toast when external storage is not mounted, the
   * cache subdirectory cannot be created, the route directory is missing or writing fails.
   */
  public final File exportGpx(Activity activity)
  {
    try
    {
      String state = Environment.getExternalStorageState();
      boolean mExternalStorageAvailable;

      if ("mounted".equals(state))
      {
        // We can read and write the media
        mExternalStorageAvailable = true;
      }
      else if ("mounted_ro".equals(state))
      {
        // We can only read the media
        mExternalStorageAvailable = true;
      }
      else
      {
        // Something else is wrong. It may be one of many other states, but all we need
        //  to know is we can neither read nor write
        mExternalStorageAvailable = false;
      }

      File gpxFile = null;
      if(mExternalStorageAvailable)
      {
        File cacheDir = activity.getExternalCacheDir();
        if (cacheDir != null)
        {
          gpxFile = new File(cacheDir, "tmp");
          if (!gpxFile.exists())
          {
            gpxFile.mkdirs();
          }
        }
        // Storage counts as available only if the tmp subdirectory under the external cache exists
        // after mkdirs.
        mExternalStorageAvailable = gpxFile != null && gpxFile.exists();
      }

      if(!mExternalStorageAvailable)
      {
        AirApplication.showToast("External storage is not available to create gpx file [1].", 1);
        return null;
      }

      File dir = AirNavigationEnvironment.getInstance().getRouteDirectory(activity);
      if(dir == null)
      {
        AirApplication.showToast("Route directory is not available to create gpx file [2].", 1);
        return null;
      }

      String name = this.getName();
      if(name == null)
      {
        name = "Untitled";
      }

      // The route name is used unchanged as the file name, and an existing file with that name is
      // overwritten.
      File file = new File(dir, name + ".gpx");
      FileWriter fileWriter = new FileWriter(file);

      fileWriter.append("<gpx xmlns=\"http://www.topografix.com/GPX/1/1\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchemainstance\" creator=\"Air Navigation for Android  vendor.example\" version=\"1.0\">\n<metadata>\n\t<link href=\"http://www.vendor.example\"><text>Air Navigation  real time navigation software for iPhone/iPad</text></link>\n</metadata>\n");
      // First pass: each point becomes a standalone wpt element with its comment.
      for (RoutePoint waypoint : this.waypoints)
      {
        String wpName = "No name";
        String wpDetail = "";

        // Looked up once per point. When there is no match, the name falls back to "No name" and
        // the comment to empty.
        com.daltalio.airnavigation.waypoints.Waypoint wp = com.daltalio.airnavigation.waypoints.Waypoint.findById(activity, waypoint.waypointId);
        if(wp != null)
        {
          wpName = wp.waypointId;
          wpDetail = wp.name;
        }

        if(wpDetail == null)
        {
          wpDetail = "";
        }

        fileWriter.append("\t<wpt lat=\"" + waypoint.latitude + "\" lon=\"" + waypoint.longitude + "\"><name>" + escapeXml(wpName) + "</name><cmt>" + escapeXml(wpDetail) + "</cmt><sym>Waypoint</sym></wpt>\n");
      }

      fileWriter.append("\t<rte>\n\t\t<name>" + escapeXml(name) + "</name>\n");

      // Second pass repeats the points in order as rtept entries of a single rte, named without a
      // comment.
      for (RoutePoint waypoint : this.waypoints)
      {
        String wpName = "No name";
        com.daltalio.airnavigation.waypoints.Waypoint wp = com.daltalio.airnavigation.waypoints.Waypoint.findById(activity, waypoint.waypointId);
        if(wp != null)
        {
          wpName = wp.waypointId;
        }
        fileWriter.append("\t\t<rtept lat=\"" + waypoint.latitude + "\" lon=\"" + waypoint.longitude + "\"><name>" + escapeXml(wpName) + "</name><sym>Waypoint</sym></rtept>\n");
      }

      fileWriter.append("\t</rte>\n</gpx>\n");

      fileWriter.flush();
      fileWriter.close();

      return file;
    }
    catch (IOException ioEx)
    {
      ioEx.printStackTrace();

      AirApplication.showToast("Impossible to create gpx file [3]: " + ioEx.toString(), 1);
    }
    return null;
  }
}
