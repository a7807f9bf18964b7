/*
 * Checks whether the waypoint, zone and flight recorder databases and the north-map coefficient
 * file are installed, and runs a copy task on the storage the preferences choose. runSetup is a
 * small state machine: each call first moves step from PREPARATION to COPY_FIRST_LOCATION,
 * COPY_SECOND_LOCATION and END, then acts on the new step. The first copy uses the stored
 * preference. If something is still missing, the second step flips usingInternalMemory, clears the
 * databases and copies again. END clears them if anything is still missing and finishes. The
 * static setupRunning flag keeps a second instance from starting its own run while one is in
 * progress.
 */
package com.daltalio.airnavigation.startup;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.flightrecorder.DatabaseHelper;
import com.daltalio.airnavigation.flightrecorder.FlightRecorderDatabase;
import com.daltalio.airnavigation.util.OrientationLock;
import com.daltalio.airnavigation.waypoints.WaypointDatabase;
import com.daltalio.airnavigation.zones.ZoneDatabase;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Copies the databases to the storage chosen in the preferences and,
 * if a database is still missing afterwards, retries on the other storage.
 */
public class InitDatabaseActivity extends Activity 
{
	/**
	 * True as soon as one check reports missing; the || short-circuits, so later checks, including
	 * the file-size comparison for the north map, are skipped once an earlier one is true.
	 */
	public static boolean anyDatabaseMissing(Context context) 
	{
		return waypointsMissing(context) || zonesMissing(context) || flightRecorderMissing(context) || northMapMissing(context);
	}
	
	static boolean flightRecorderMissing(Context context) 
	{
		boolean ready = new FlightRecorderDatabase(context).isInstalled();
		return !ready;
	}

	/**
	 * The database is closed in finally even if isInstalled throws; in that case the exception
	 * propagates and no value is returned.
	 */
	static boolean waypointsMissing(Context c) 
	{
		boolean missing;
		WaypointDatabase db = null;
		try 
		{
			db = new WaypointDatabase(c);
			missing = !db.isInstalled();
		} finally
		{
			if (db != null)
				db.close();
		}
		return missing;
	}

	static boolean zonesMissing(Context c) 
	{
		boolean ready;
		ready = new ZoneDatabase(c).isInstalled();
		return !ready;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// need for context
		AirApplication.setCurrentActivity(this);
		
		setContentView(R.layout.init_database_activity);

		// An instance created while a run is active finishes at once, so only one copy process
		// runs at a time; setupRunning is reset only in the END step.
		if (setupRunning)
		{
			finish();
		} else
		{
			// Orientation is locked so a rotation does not recreate the activity mid-copy; on API
			// 11 and later a touch outside the window does not close it either.
			OrientationLock.lockScreenOrientation(this);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				setFinishOnTouchOutside(false);
			
			setupRunning = true;
			// start that process
			step = CopyStep.PREPARATION;
			runSetup();
		}
	}

	static boolean setupRunning = false; 

	/**
	 * Which storage the current copy targets; the static copy methods read it through the activity
	 * reference, and the second attempt flips it.
	 */
	boolean usingInternalMemory = false;
	private CopyStep step = CopyStep.PREPARATION;
	int retryCount = 0;

	final void runSetup()
	{
		// retryNeeded makes the loop run another round without starting a copy task; only
		// COPY_SECOND_LOCATION with nothing missing sets it, so the next round advances straight
		// to END.
		boolean retryNeeded = false;
		// Step control
		do
		{

			// Advances one step per call: a call entering at COPY_FIRST_LOCATION moves to
			// COPY_SECOND_LOCATION and executes that step below; END stays END through the default
			// branch.
			switch (step)
			{
				case PREPARATION:
					step = CopyStep.COPY_FIRST_LOCATION;
					break;
				case COPY_FIRST_LOCATION:
					step = CopyStep.COPY_SECOND_LOCATION;
					break;
				case COPY_SECOND_LOCATION:
					step = CopyStep.END;
					break;
				default:
					break;
			}

			// Step execute
			switch (step)
			{
				case COPY_FIRST_LOCATION:
				{
					// Mode 0 is MODE_PRIVATE; a missing key gives false, so the first attempt
					// targets external storage unless internal was chosen.
					SharedPreferences prefs = getSharedPreferences("InitDatabase", 0);
					usingInternalMemory = prefs != null ? prefs.getBoolean("copyToInternalMemory", false) : false;
					setTitle(String.format("Copying db to %s storage", usingInternalMemory ? "internal" : "external"));
					updateProgressViews();
					startCopyTask();
					retryNeeded = false;
					break;
				}
				case COPY_SECOND_LOCATION:
					// If a database is still missing, retry on the other storage; otherwise go on to the end
					if (anyDatabaseMissing(this))
					{
						// The message built below reads the flipped flag the other way round: with
						// usingInternalMemory now true it reports that external failed and that
						// internal is being tried.
						usingInternalMemory = !usingInternalMemory;
						setTitle(String.format("Copying db to %s storage", usingInternalMemory ? "internal" : "external"));
						AirApplication.showMessage(String.format("Setup databases failed on %s memory. Trying %s memory.", usingInternalMemory ? "external" : "internal", usingInternalMemory ? "internal" : "external"));
						// Databases left by the failed attempt are removed before copying again on
						// the other storage.
						clearDatabases();
						updateProgressViews();
						startCopyTask();
						retryNeeded = false;
						break;
					} else
					{
						retryNeeded = true;
					}
					break;
				case END:
					// If the second attempt also left something missing, the partial databases
					// from both attempts are removed before the activity finishes.
					if (anyDatabaseMissing(this))
						clearDatabases();
					retryNeeded = false;
					setupRunning = false;
					finish();
					break;
				default:
					break;
			}
			
		} while (retryNeeded);
	}

	/**
	 * Shows a progress bar and label only for each item that is still missing, then resets all
	 * four bars to zero so a retry starts from an empty bar.
	 */
	private void updateProgressViews() {
		boolean waypointsMissing = waypointsMissing(this);
		ProgressBar pBar = (ProgressBar) findViewById(R.id.progressBarWaypoints);
		pBar.setVisibility(waypointsMissing ? View.VISIBLE : View.GONE);
		TextView textText = (TextView) findViewById(R.id.textViewWaypoints);
		textText.setVisibility(waypointsMissing ? View.VISIBLE : View.GONE);

		boolean zonesMissing = zonesMissing(this);
		pBar = (ProgressBar) findViewById(R.id.progressBarZones);
		pBar.setVisibility(zonesMissing ? View.VISIBLE : View.GONE);
		textText = (TextView) findViewById(R.id.textViewZones);
		textText.setVisibility(zonesMissing ? View.VISIBLE : View.GONE);

		boolean flightRecorderMissing = flightRecorderMissing(this);
		pBar = (ProgressBar) findViewById(R.id.progressBarFlightRecorder);
		pBar.setVisibility(flightRecorderMissing ? View.VISIBLE : View.GONE);
		textText = (TextView) findViewById(R.id.textViewFlightRecorder);
		textText.setVisibility(flightRecorderMissing ? View.VISIBLE : View.GONE);
		
	    boolean northMapMissing = northMapMissing(this);
	    pBar = (ProgressBar) findViewById(R.id.progressBarNorth);
	    pBar.setVisibility(northMapMissing ? View.VISIBLE : View.GONE);
	    textText = (TextView) findViewById(R.id.textViewNorth);
	    textText.setVisibility(northMapMissing ? View.VISIBLE : View.GONE);
		
		pBar = (ProgressBar) findViewById(R.id.progressBarWaypoints);
		pBar.setProgress(0);

		pBar = (ProgressBar) findViewById(R.id.progressBarZones);
		pBar.setProgress(0);

		pBar = (ProgressBar) findViewById(R.id.progressBarFlightRecorder);
		pBar.setProgress(0);
		
		pBar = (ProgressBar) findViewById(R.id.progressBarNorth);
		pBar.setProgress(0);
	}

	private void clearDatabases() {
		WaypointDatabase db = new WaypointDatabase(this);
		db.removeDatabase();

		ZoneDatabase zones = new ZoneDatabase(this);
		zones.removeDatabase();

		FlightRecorderDatabase fdb = new FlightRecorderDatabase(this);
		fdb.removeDatabase();
	}
	
	/**
	 * StartupActivity calls this only after the copy activity returns with nothing missing.
	 */
	public static void prepareDatabases(Context c)
	{
		new WaypointDatabase(c).prepare(c);
		new ZoneDatabase(c).prepare(c);
		new FlightRecorderDatabase(c).prepare(c);
	}

	/**
	 * Any exception from the copy is shown as a toast and does not propagate, so the caller
	 * carries on; close runs in finally on both paths.
	 */
	static void copyWaypointsDatabase(InitDatabaseActivity activity, CopyWmmTask task)
	{
		WaypointDatabase db = new WaypointDatabase(activity);
		try
		{
			db.copyDatabase(task, activity.usingInternalMemory);
		} catch (Exception e)
		{
			AirApplication.showToast("Could not copy database for waypoints due to:" + e.toString(), 1);
			return;
		} finally
		{
			db.close();
		}
	}

	static void copyZonesDatabase(InitDatabaseActivity activity, CopyWmmTask task)
	{
		ZoneDatabase zones = new ZoneDatabase(activity);
		try
		{
			zones.copyDatabase(task, activity.usingInternalMemory);
		} catch (Exception e)
		{
			AirApplication.showToast("Could not copy database for zones", 1);
			return;
		} finally
		{
			zones.close();
		}
	}

	static void copyFlightRecorderDatabase(InitDatabaseActivity activity, CopyWmmTask task)
	{
		FlightRecorderDatabase fdb = new FlightRecorderDatabase(activity);
		try
		{
			fdb.copyDatabase(task, activity.usingInternalMemory);
		} catch (Exception e)
		{
			AirApplication.showToast("Could not copy database for flight recorder", 1);
			return;
		} finally
		{
			fdb.close();
		}
	}

	@Override
	public void onBackPressed() {
		// Don't leave this activity
	}

	/**
	 * Internal storage is always tried; external storage is tried only when DatabaseHelper reports
	 * it ready. Otherwise only a message is shown and no task starts.
	 */
	private void startCopyTask() {
		if (usingInternalMemory || DatabaseHelper.isExternalReady(this))
		{
			CopyWmmTask makeWmm = new CopyWmmTask(this, this);
			makeWmm.execute();
		} else {
			AirApplication.showMessage("External storage is not available");
		}
	}

    /**
     * Treats the north map as missing when the copy of WMM.COF in the external "north" files
     * directory is absent, or when its available() byte count differs from the asset's. If the
     * asset itself cannot be opened it returns false, so the file counts as present. Any other
     * exception while reading the sizes falls through to true.
     */
    static boolean northMapMissing(Context context) {
    	// compare size of external copy and size of asset file
    	InputStream in = null;
	    try {
	      in = context.getAssets().open("WMM.COF");
	    } catch (IOException e) {
	      e.printStackTrace();
	      return false;
	    }
    
	    if (in != null) {
	      int size;
	      try {
	        size = in.available();

	        FileInputStream inExt;
	        try {
	          inExt = new FileInputStream(new File(context.getExternalFilesDir("north"), "WMM.COF"));
	        } catch (FileNotFoundException e) {
	          e.printStackTrace();
	          return true;
	        }
	        int sizeExt = inExt.available();
	        in.close();
	        inExt.close();
	        return (sizeExt == size) ? false : true;
	      } catch (Exception e) {
	        e.printStackTrace();
	      }
	    }
	    return true;
    }
}
