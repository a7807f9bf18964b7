/*
 * Copies every waypoint loaded from an SqlAllWaypointStore into SqlWaypointStore one at a time. It
 * then renames "user_waypoint_2.db" in the external cache's databases folder to
 * "user_waypoint_2_temp.db". Coordinates and magnetic variation are narrowed to float, and the
 * type is stored as its enum ordinal. onPostExecute then advances the upgrading activity's state
 * machine.
 */
package com.daltalio.airnavigation.startup;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.ProgressBar;

import com.daltalio.airnavigation.waypoints.WaypointInfo;
import com.daltalio.airnavigation.waypoints.store.SqlAllWaypointStore;
import com.daltalio.airnavigation.waypoints.store.SqlWaypointStore;

import java.io.File;

public final class WaypointMigrationTask extends AsyncTask<Object, Object, Object>
{
	final UpgradingActivity upgradingActivity;
	private final Activity hostActivity;
	private final ProgressBar progressBar;

	public WaypointMigrationTask(UpgradingActivity aResourceUpdater, Activity hostActivity2, ProgressBar aProgressBar)
	{
		this.upgradingActivity = aResourceUpdater;
		this.hostActivity = hostActivity2;
		this.progressBar = aProgressBar;
	}

	@Override
	protected final void onPreExecute()
	{
	}
	
	@Override
	protected final Object doInBackground(final Object... params)
	{
    	SqlAllWaypointStore waypointStore = new SqlAllWaypointStore("TODO");
    	waypointStore.loadAll();
    	
    	int count = waypointStore.getCount();
    	
		WaypointInfo wpInfo;
		for (int i = 0; i < count; ++i)
		{
			wpInfo = waypointStore.getWaypoint(i);
            // The percentage is taken before each insert, so 4 waypoints give 0, 25, 50 and 75.
            updateProgress("" + (int) (i * 100.0f / count));
            String name = wpInfo.getName();
            float longitude = (float) wpInfo.getLongitude();
            float latitude = (float) wpInfo.getLatitude();
            String waypointId = wpInfo.getWaypointId();
            // Stored as an ordinal, so reordering the type enum's constants would change what
            // stored values mean.
            int type = wpInfo.getType().ordinal();
            String country = wpInfo.getCountry();
            float magneticVariation = (float) wpInfo.getMagneticVariation();

            SqlWaypointStore.insertWaypoint(name, waypointId, longitude, latitude, type, country, magneticVariation);
		}

		// getExternalCacheDir returns null when external storage is unavailable, and the rename is
		// then skipped.
		File externalCacheDir = hostActivity.getExternalCacheDir();
        if (externalCacheDir != null)
        {
            File dbFile = new File(externalCacheDir, "databases");
            File waypointsDbFile = new File(dbFile.getAbsolutePath() + "/" + "user_waypoint_2.db");
            // renameTo returns false when the file is absent or cannot be moved, and the task
            // carries on either way.
            waypointsDbFile.renameTo(new File(dbFile.getAbsolutePath() + "/" + "user_waypoint_2_temp" + ".db"));
        }
		
    	return null;
	}
	
	@Override
	protected final void onProgressUpdate(final Object... progress)
	{
		updateProgress((String[]) progress);
	}

	private void updateProgress(String... progress)
	{
		if (progressBar != null)
		{
			progressBar.setProgress(Integer.parseInt(progress[0]));
		}
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		upgradingActivity.runStateMachine();
	}
}
