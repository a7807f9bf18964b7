/*
 * Read-only view of one waypoints row, held as a JSONObject, as returned by SqlWaypointStore
 * queries. Each getter reads one column. When the key is missing or holds the wrong type, the
 * getter logs the JSONException and returns a fixed fallback instead of throwing, so callers
 * cannot tell a fallback from a stored value.
 */
package com.daltalio.airnavigation.waypoints.store;

import com.daltalio.airnavigation.waypoints.WaypointInfo;
import com.daltalio.airnavigation.waypoints.WaypointType;

import org.json.JSONException;
import org.json.JSONObject;

public final class SqlWaypoint
    implements WaypointInfo
{

    public SqlWaypoint(SqlWaypointStore sqlwaypointstore, JSONObject jsonobject)
    {
        json = null;
        store = sqlwaypointstore;
        json = jsonobject;
    }

    @Override
    public final int getId()
    {
        int i;
        try
        {
            // Row ids are shifted by 1000000, so row id 42 gives 1000042. On failure this returns
            // 0, and it builds the same key as SqlWaypointStore.getWaypointKey.
            i = 1000000 + json.getInt("id");
        }
        catch (JSONException jsonexception)
        {
            jsonexception.printStackTrace();
            i = 0;
        }
        return i;
    }

    @Override
    public final double getLongitude()
    {
        double d;
        try
        {
            // getDouble also accepts a numeric string value.
            d = json.getDouble("waypoint_longitude");
        }
        catch (JSONException jsonexception)
        {
            jsonexception.printStackTrace();
            d = 0.0D;
        }
        return d;
    }

    @Override
    public final double getLatitude()
    {
        double d;
        try
        {
            d = json.getDouble("waypoint_latitude");
        }
        catch (JSONException jsonexception)
        {
            jsonexception.printStackTrace();
            d = 0.0D;
        }
        return d;
    }

    @Override
    public final String getName()
    {
        String s;
        try
        {
            s = json.getString("waypoint_name");
        }
        catch (JSONException jsonexception)
        {
            jsonexception.printStackTrace();
            s = "NoName";
        }
        return s;
    }

    @Override
    public final String getWaypointId()
    {
        String s;
        try
        {
            s = json.getString("waypoint_id");
        }
        catch (JSONException jsonexception)
        {
            jsonexception.printStackTrace();
            s = "NoShortId";
        }
        return s;
    }

    @Override
    public final WaypointType getType()
    {
        WaypointType waypointtype;
        try
        {
            // The stored integer is mapped through WaypointType.ofIndex. Only a missing or
            // non-integer value falls back to WP_TYPE_WAYPOINT.
            waypointtype = WaypointType.ofIndex(json.getInt("waypoint_type"));
        }
        catch (JSONException jsonexception)
        {
            jsonexception.printStackTrace();
            waypointtype = WaypointType.WP_TYPE_WAYPOINT;
        }
        return waypointtype;
    }

    @Override
    public final int getRunwayOrientation()
    {
        // Always 0; nothing is read from the row.
        return 0;
    }

    @Override
    public final double getMagneticVariation()
    {
        double d;
        try
        {
            d = json.getDouble("waypoint_elevation");
        }
        catch (JSONException jsonexception)
        {
            jsonexception.printStackTrace();
            d = 0.0D;
        }
        return d;
    }

    @Override
    public final String getCountry()
    {
        String s;
        try
        {
            s = json.getString("waypoint_country");
        }
        catch (JSONException jsonexception)
        {
            jsonexception.printStackTrace();
            // A missing country yields an empty string rather than a placeholder like the ones the
            // name and id getters return.
            s = "";
        }
        return s;
    }

    final SqlWaypointStore store;
    /**
     * Package-visible and not final, so code in this package can swap the row after construction.
     */
    JSONObject json;
}
