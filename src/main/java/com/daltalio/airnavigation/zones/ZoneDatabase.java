/*
 * Whenever the helper reports onCleaned, passes the engine the directory of the active airspace
 * database.
 */
package com.daltalio.airnavigation.zones;

import android.content.Context;

import com.daltalio.airnavigation.flightrecorder.DatabaseHelper;
import com.daltalio.airnavigation.jniwrapper.AirNavigationEnvironment;

import java.io.File;

/**
 * Airspace database copied from the APK assets; DatabaseHelper keeps its external copy in
 * databases/airspaces/.
 */
public final class ZoneDatabase extends DatabaseHelper
{
    public ZoneDatabase(Context context)
    {
        super("airspaces.db", context);
    }

    @Override
    protected final void onCleaned()
    {
        // The engine takes the directory that holds the airspace database.
        String airspacesPath = getActivePath();
        // An empty active path means there is no copy to point at, and new File("").getParent()
        // would return null.
        if (airspacesPath.length() > 0)
        {
            AirNavigationEnvironment.setAirspacesDBPath(new File(airspacesPath).getParent());
        }
    }
}
