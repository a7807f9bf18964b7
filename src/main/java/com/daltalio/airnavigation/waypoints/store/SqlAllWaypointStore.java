/*
 * Loads every waypoint row, with a fixed set of eight columns, from the database at the shared
 * databasePath into a JSON array. It then serves those rows by index as SqlWaypointSummary
 * objects. loadAll must run before getCount or getWaypoint return anything.
 */
package com.daltalio.airnavigation.waypoints.store;

import com.daltalio.airnavigation.jniwrapper.SQLWrapper;
import com.daltalio.airnavigation.waypoints.WaypointInfo;

import org.json.JSONArray;
import org.json.JSONException;

public final class SqlAllWaypointStore
    implements WaypointSource
{

    public SqlAllWaypointStore(String s)
    {
        records = null;
        sourceName = s;
    }

    public final void loadAll()
    {
        String s = (new SQLWrapper()).executeSelectQuery(databasePath, "SELECT id, waypoint_name, waypoint_id, waypoint_longitude, waypoint_latitude, waypoint_type, waypoint_country, waypoint_elevation  from waypoints");
        try
        {
            records = new JSONArray(s);
            return;
        }
        catch (JSONException jsonexception)
        {
            jsonexception.printStackTrace();
        }
        // A parse failure leaves records null, which getCount reports as 0.
        records = null;
    }

    @Override
    public final int getCount()
    {
        if (records != null)
            return records.length();
        else
            return 0;
    }

    @Override
    public final WaypointInfo getWaypoint(int i)
    {
        try
        {
            // An index outside 0..getCount()-1 raises JSONException, so null is returned.
            SqlWaypointSummary sqlwaypointsummary = new SqlWaypointSummary(this, records.getJSONObject(i));
            return sqlwaypointsummary;
        }
        catch (JSONException jsonexception)
        {
            jsonexception.printStackTrace();
        }
        return null;
    }

    /**
     * Static, so every instance shares one database path and one listener.
     */
    public static WaypointLoadListener listener = null;
    public static String databasePath = null;
    private JSONArray records;
    private final String sourceName;

}
