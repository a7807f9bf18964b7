/*
 * Holds one waypoint in final fields, built from a content-provider row (findById, falling back to
 * SqlWaypointStore), from native JSON details (fromNative), from a JSON object (fromJson or the
 * public constructor) or from a bare coordinate (createRoutePoint). toJson writes the keys the
 * JSON constructor reads, plus a computed geoindex, so a round trip keeps id, position, name,
 * type, runway orientation and elevation. Only the JSON constructor fills custom and the decoded
 * data object; the private constructor fixes elevation, custom and data at 0, false and null.
 */
package com.daltalio.airnavigation.waypoints;

import android.app.Activity;
import android.database.Cursor;
import android.util.Log;

import com.daltalio.airnavigation.jniwrapper.AirNavigationEnvironment;
import com.daltalio.airnavigation.codec.XorBase64Decoder;
import com.daltalio.airnavigation.waypoints.store.SqlWaypointStore;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class Waypoint
{
    public final int id;
    public final double latitude;
    public final double longitude;
    public final String name;
    public final String waypointId;
    public final int elevation;
    /**
     * Extra record decoded from the JSON "data" string; null when the key is absent, the decoded
     * bytes are 8 or fewer, or the text is not a JSON object.
     */
    public final JSONObject data;
    public final boolean custom;
    /**
     * Ordinal of a WaypointType, not checked on construction, so it may lie outside the enum's
     * 0..23 range.
     */
    public final int type;
    public final int runwayOrientation;

    /**
     * Used for database rows, store records and route points, none of which carry elevation,
     * custom flag or data.
     */
    private Waypoint(int id, String waypointId, String name, int type, double longitude, double latitude, int runwayOrientation)
    {
        this.id = id;
        this.waypointId = waypointId;
        this.name = name;
        this.type = type;
        this.longitude = longitude;
        this.latitude = latitude;
        this.runwayOrientation = runwayOrientation;
        this.custom = false;
        this.elevation = 0;
        this.data = null;
    }

    /**
     * Returns a drawable resource id, not an angle: the type's large icon is passed with
     * runwayOrientation to WaypointIconResolver.
     */
    public final int getMagneticOrientation(Activity host)
    {
        int res;
        try
        {
            res = WaypointIconResolver.resolveIcon(WaypointType.ofIndex(type).getLargeIconRes(), runwayOrientation, host);
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            // A type below 0 or above 23 makes ofIndex throw; the catch spans the whole call, and
            // the small WP_TYPE_WAYPOINT icon is used instead.
            res = WaypointType.WP_TYPE_WAYPOINT.getIconRes();
        }
        return res;
    }

    /**
     * Tries the waypoints content provider by row id first; only when that yields no waypoint
     * (null cursor or no rows) is SqlWaypointStore consulted, and null comes back if both miss.
     */
    public static Waypoint findById(Activity activity, int id)
    {
        // The where clause is built by concatenation, e.g. id 42 gives "id = 42".
        Cursor c = WaypointQueries.query(activity.getContentResolver(), WaypointColumns.WAYPOINTS_URI, WaypointColumns._ID + " = " + id, "");
        Waypoint waypoint = fromCursor(c);
        if (waypoint == null)
        {
            // fall back to the waypoint store
            SqlWaypointStore store = new SqlWaypointStore("TODO");
            // The store is asked for the id minus 1000000, e.g. 1000042 loads store id 42, while
            // the returned waypoint keeps the caller's original id.
            store.loadById(id - 1000000);
            if (store.getCount() > 0)
            {
                WaypointInfo info = store.getWaypoint(0);
                waypoint = new Waypoint(id, info.getWaypointId(), info.getName(), info.getType().ordinal(),
                                        info.getLongitude(), info.getLatitude(), info.getRunwayOrientation());
            }
        }
        return waypoint;
    }

    /**
     * Asks the native layer for the details of nativeId and parses the JSON it returns; null comes
     * back when the native call returns null or the text does not parse.
     */
    public static Waypoint fromNative(WaypointRecord nativeWaypointRecord)
    {
        if (!Double.isNaN(nativeWaypointRecord.longitude))
        {
            Log.d("TRACE", "AirNavigationEnvironment.getWaypointDetailsById("
                  + nativeWaypointRecord.nativeId + ", " + nativeWaypointRecord.longitude + ", " + nativeWaypointRecord.latitude + ", -1 )");
            String waypointDetailsJson = AirNavigationEnvironment.getWaypointDetailsById(nativeWaypointRecord.nativeId, nativeWaypointRecord.longitude, nativeWaypointRecord.latitude, -1.0);
            if (waypointDetailsJson != null)
            {
                try
                {
                    Log.d("TRACE", "WaypointRecord.findByNativeId(): NON NULL");
                    Waypoint newWp = fromJson(new JSONObject(waypointDetailsJson));
                    Log.d("TRACE", "id: " + newWp.id + ", lon: " + newWp.longitude + ", lat: " + newWp.latitude);
                    return newWp;
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
        else
        {
            // Without a longitude the native lookup gets 0.0 for both coordinates instead of the
            // record's position.
            String waypointDetailsJson = AirNavigationEnvironment.getWaypointDetailsById(nativeWaypointRecord.nativeId, 0.0, 0.0, -1.0);
            if (waypointDetailsJson != null)
            {
                try
                {
                    Waypoint newWp = fromJson(new JSONObject(waypointDetailsJson));
                    Log.d("TRACE", "id: " + newWp.id + ", lon: " + newWp.longitude + ", lat: " + newWp.latitude);
                    return newWp;
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    public final JSONObject toJson()
    {
        // Casts truncate toward zero before the shift into a 360-wide grid, e.g. longitude 2.35
        // and latitude 48.85 give 2 + 180 + (48 + 90) * 360 = 49862.
        int geoIndex = (int)longitude + 180 + ((int)latitude + 90) * 360;
        JSONObject route = new JSONObject();
        try
        {
            route.put("waypoint_latitude", latitude);
            route.put("waypoint_longitude", longitude);
            route.put("waypoint_id", waypointId);
            route.put("geoindex", geoIndex);
            route.put("waypoint_name", name);
            route.put("id", id);
            route.put("waypoint_type", type);
            route.put("main_runway_orientation", runwayOrientation);
            route.put("waypoint_elevation", elevation);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return route;
    }

    /**
     * Returns null when a present key has the wrong kind of value, e.g. "id" holding non-numeric
     * text, since getInt then throws JSONException.
     */
    public static Waypoint fromJson(JSONObject json)
    {
        try
        {
            return new Waypoint(json);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds an unsaved point with id 0 whose waypointId is the coordinates to four places, e.g.
     * "2.3500 48.8500" under a dot-decimal locale.
     */
    public static Waypoint createRoutePoint(double longitude, double latitude)
    {
        return new Waypoint(0, String.format("%.4f %.4f", longitude, latitude), "Route waypoint",
                            WaypointType.WP_TYPE_WAYPOINT.ordinal(), longitude, latitude, 0);
    }

    /**
     * Every key is optional: a missing id gives -1, waypoint_id "WP", type
     * WP_TYPE_SIGNIFICANT_POINT, name an empty string, and coordinates, runway orientation and
     * elevation 0.
     */
    public Waypoint(JSONObject json) throws JSONException
    {
        this.id = json.has("id") ? json.getInt("id") : -1;
        this.waypointId = json.has("waypoint_id") ? json.getString("waypoint_id") : "WP";
        this.longitude = json.has("waypoint_longitude") ? json.getDouble("waypoint_longitude") : 0;
        this.latitude = json.has("waypoint_latitude") ? json.getDouble("waypoint_latitude") : 0;
        this.type = json.has("waypoint_type") ? json.getInt("waypoint_type") : WaypointType.WP_TYPE_SIGNIFICANT_POINT.ordinal();
        this.name = json.has("waypoint_name") ? json.getString("waypoint_name") : "";
        this.runwayOrientation = json.has("main_runway_orientation") ? json.getInt("main_runway_orientation") : 0;
        // Only the presence of the key counts, so "custom": false still sets custom to true.
        this.custom = json.has("custom");
        this.elevation = json.has("waypoint_elevation") ? json.getInt("waypoint_elevation") : 0;

        // unpack waypoint data

        JSONObject d = null;
        if (json.has("data"))
        {
            byte[] unpacked_data = XorBase64Decoder.decode(json.getString("data"));
            // The first 8 decoded bytes are skipped and the rest read as UTF-8 JSON, so a decode
            // of exactly 8 bytes leaves data null.
            if (unpacked_data != null && unpacked_data.length > 8)
            {
                try
                {
                    String db_data = new String(unpacked_data, 8, unpacked_data.length - 8, "UTF-8");
                    d = new JSONObject(db_data);
                }
                catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }
                catch (JSONException e)
                {
                } catch (StringIndexOutOfBoundsException e){}
            }
        }
        // Assigned once after the try block so the final field is set on every path, including
        // swallowed parse errors.
        data = d;
    }

    /**
     * Reads only the first row and always closes the cursor, even when a getter throws; the cursor
     * must come from WaypointQueries, whose projection holds every column read here. The
     * waypoint_id column fills waypointId and waypoint_name fills name.
     */
    private static Waypoint fromCursor(Cursor cursor)
    {
        if (cursor != null)
        {
            try
            {
                if (cursor.moveToFirst())
                {
                    int wpId = cursor.getInt(cursor.getColumnIndex(WaypointColumns._ID.toString()));
                    String wpName = cursor.getString(cursor.getColumnIndex(WaypointColumns.W_ID.toString()));
                    String wpLongName = cursor.getString(cursor.getColumnIndex(WaypointColumns.NAME.toString()));
                    int wpType = cursor.getInt(cursor.getColumnIndex(WaypointColumns.TYPE.toString()));
                    int runwayOrientation = cursor.getInt(cursor.getColumnIndex(WaypointColumns.MAIN_RUNWAY_ORIENTATION.toString()));
                    double wpLongitude = cursor.getDouble(cursor.getColumnIndex(WaypointColumns.W_LON.toString()));
                    double wpLatitude = cursor.getDouble(cursor.getColumnIndex(WaypointColumns.W_LAT.toString()));
                    return new Waypoint(wpId, wpName, wpLongName, wpType, wpLongitude, wpLatitude, runwayOrientation);
                }
            }
            finally
            {
                cursor.close();
            }
        }
        return null;
    }
}
