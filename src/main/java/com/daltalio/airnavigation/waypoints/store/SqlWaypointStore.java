/*
 * Runs waypoint reads and writes as SQL text through SQLWrapper against the database at the static
 * databasePath. loadById, search and loadAll replace the cached JSON array that getCount,
 * getWaypoint and getWaypointKey then read by index. The static methods insert, update or delete a
 * row, notify the shared listener, and then reapply the current waypoint mask to
 * AirNavigationEnvironment.
 */
package com.daltalio.airnavigation.waypoints.store;

import com.daltalio.airnavigation.jniwrapper.AirNavigationEnvironment;
import com.daltalio.airnavigation.jniwrapper.SQLWrapper;
import com.daltalio.airnavigation.waypoints.WaypointInfo;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public final class SqlWaypointStore
    implements WaypointSource
{

    public SqlWaypointStore(String s)
    {
        records = null;
        sourceName = s;
    }

    // Doubles single quotes so the value can sit inside a quoted SQL literal
    private static String escape(String s)
    {
        // A null value stays null, and String.format then writes the text null inside the quotes.
        return s == null ? null : s.replace("'", "''");
    }

    /**
     * The parameters are i row id, s name, s1 short id, f longitude, f1 latitude, j type, s2
     * country and f2 elevation, written with one decimal. geoindex is 180 + (int)f + 360 * (90 +
     * (int)f1), where the casts truncate toward zero. For example, longitude 2.35 and latitude
     * 48.85 give 180 + 2 + 360 * 138 = 49862.
     */
    public static void updateWaypoint(int i, String s, String s1, float f, float f1, 
            int j, String s2, float f2)
    {
        (new SQLWrapper()).executeQuery(databasePath, String.format(Locale.US, "UPDATE waypoints SET waypoint_name='%s', waypoint_id='%s', waypoint_longitude='%f', waypoint_latitude='%f', waypoint_elevation='%.1f', waypoint_type='%d', geoindex='%d', waypoint_country='%s' WHERE id='%d'", new Object[] {
            escape(s), escape(s1), Float.valueOf(f), Float.valueOf(f1), Float.valueOf(f2), Integer.valueOf(j), Integer.valueOf(180 + (int)f + 360 * (90 + (int)f1)), escape(s2), Integer.valueOf(i)
        }));
        // The listener hears the change before the mask is reapplied; with no listener, only the
        // mask step runs.
        if (listener != null)
            listener.onUpdated();
        AirNavigationEnvironment airnavigationenvironment = AirNavigationEnvironment.getInstance();
        airnavigationenvironment.setWaypointMaskPublic(airnavigationenvironment.getWaypointMask());
    }

    /**
     * s1 fills the second VALUES slot and s the third, with the same geoindex formula as
     * updateWaypoint. With no column list, the VALUES order follows the table's own column order
     * and must track the schema.
     */
    public static String insertWaypoint(String s, String s1, float f, float f1, int i, 
            String s2, float f2)
    {
        SQLWrapper sqlwrapper = new SQLWrapper();
        String s3 = String.format(Locale.US, "INSERT INTO waypoints VALUES(NULL, '%s', '%s', %d, %f, %f, %.1f, '%s', '', '', 0, 4, '', 0, 1, %d)", new Object[] {
            escape(s1), escape(s), Integer.valueOf(i), Float.valueOf(f), Float.valueOf(f1), Float.valueOf(f2), escape(s2), Integer.valueOf(180 + (int)f + 360 * (90 + (int)f1))
        });
        sqlwrapper.executeQuery(databasePath, s3);
        if (listener != null)
            listener.onInserted();
        AirNavigationEnvironment airnavigationenvironment = AirNavigationEnvironment.getInstance();
        airnavigationenvironment.setWaypointMaskPublic(airnavigationenvironment.getWaypointMask());
        // Returns the JSON text of every row whose latitude and longitude match the inserted ones,
        // which can include older rows at the same point.
        return sqlwrapper.executeSelectQuery(databasePath, String.format(Locale.US, "SELECT * from waypoints where waypoint_latitude = '%f' AND waypoint_longitude = '%f'", new Object[] {
            Float.valueOf(f1), Float.valueOf(f)
        }));
    }

    /**
     * Deletion is reported through onUpdated, since the listener interface has no delete callback.
     */
    public static void deleteWaypoint(long l)
    {
        (new SQLWrapper()).executeQuery(databasePath, String.format(Locale.US, "delete from waypoints where id = '%d'", new Object[] {
            Long.valueOf(l)
        }));
        if (listener != null)
        {
            listener.onUpdated();
        }
        AirNavigationEnvironment airnavigationenvironment = AirNavigationEnvironment.getInstance();
        airnavigationenvironment.setWaypointMaskPublic(airnavigationenvironment.getWaypointMask());
    }

    /**
     * Looks up by raw row id, not by the offset key that getWaypointKey returns.
     */
    public final void loadById(int i)
    {
        String s = (new SQLWrapper()).executeSelectQuery(databasePath, String.format(Locale.US, "SELECT * from waypoints where id = '%d'", new Object[] {
            Integer.valueOf(i)
        }));
        try
        {
            records = new JSONArray(s);
            return;
        }
        catch (JSONException jsonexception)
        {
            jsonexception.printStackTrace();
        }
        // A parse failure leaves records null, and getCount then reports 0.
        records = null;
    }

    public final void search(String s)
    {
        // '%%%s%%' becomes '%term%', a substring match on short id or name, so "AB" matches any
        // row containing AB. A % or _ in the term still acts as a LIKE wildcard.
        String s1 = (new SQLWrapper()).executeSelectQuery(databasePath, String.format(Locale.US, "SELECT * from waypoints where waypoint_id LIKE '%%%s%%' OR waypoint_name LIKE '%%%s%%'", new Object[] {
            escape(s), escape(s)
        }));
        try
        {
            records = new JSONArray(s1);
            return;
        }
        catch (JSONException jsonexception)
        {
            jsonexception.printStackTrace();
        }
        records = null;
    }

    public final void loadAll()
    {
        String s = (new SQLWrapper()).executeSelectQuery(databasePath, String.format(Locale.US, "SELECT * from waypoints;", new Object[0]));
        try
        {
            records = new JSONArray(s);
            return;
        }
        catch (JSONException jsonexception)
        {
            jsonexception.printStackTrace();
        }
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
        SqlWaypoint sqlwaypoint;
        try
        {
            // An index outside the loaded rows raises JSONException and returns null; a load
            // method must have run first.
            sqlwaypoint = new SqlWaypoint(this, records.getJSONObject(i));
        }
        catch (JSONException jsonexception)
        {
            jsonexception.printStackTrace();
            sqlwaypoint = null;
        }
        return sqlwaypoint;
    }

    public final int getWaypointKey(int i)
    {
        int j;
        try
        {
            // Row id 42 gives 1000042, matching SqlWaypoint.getId, and failure gives 0.
            j = 1000000 + records.getJSONObject(i).getInt("id");
        }
        catch (JSONException jsonexception)
        {
            jsonexception.printStackTrace();
            j = 0;
        }
        return j;
    }

    public static WaypointChangeListener listener = null;
    public static String databasePath = null;
    private JSONArray records;
    private final String sourceName;

}
