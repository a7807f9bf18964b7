/*
 * Fills in missing data files on a background thread, then hands control back to
 * InitDatabaseActivity. doInBackground checks the waypoints, zones, flight recorder and north-map
 * resources in that order. For each one reported missing, it points progressBar at that resource's
 * bar before copying, so progress from that copy lands on its own bar. InitDatabaseActivity's
 * static methods copy the first three and receive this task; copyWmmFile copies the WMM.COF asset
 * for the north map. onPostExecute then calls runSetup.
 */
package com.daltalio.airnavigation.startup;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.ProgressBar;

import com.daltalio.airnavigation.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class CopyWmmTask extends AsyncTask {

	final InitDatabaseActivity initActivity;
	private final Activity activity;
	/**
	 * Reassigned before each copy; onProgressUpdate always writes to whichever bar was chosen
	 * last.
	 */
	private ProgressBar progressBar;

	public CopyWmmTask(InitDatabaseActivity initActivity, Activity activity) {
		this.initActivity = initActivity;
		this.activity = activity;
	}

	@Override
	protected final void onPreExecute() {
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		if (InitDatabaseActivity.waypointsMissing(initActivity)) {
			progressBar = (ProgressBar)initActivity.findViewById(R.id.progressBarWaypoints);
			InitDatabaseActivity.copyWaypointsDatabase(initActivity, this);
		}
		if (InitDatabaseActivity.zonesMissing(initActivity)) {
			progressBar = (ProgressBar)initActivity.findViewById(R.id.progressBarZones);
			InitDatabaseActivity.copyZonesDatabase(initActivity, this);
		}
		if (InitDatabaseActivity.flightRecorderMissing(initActivity)) {
			progressBar = (ProgressBar)initActivity.findViewById(R.id.progressBarFlightRecorder);
			InitDatabaseActivity.copyFlightRecorderDatabase(initActivity, this);
		}
		if (InitDatabaseActivity.northMapMissing(initActivity)) {
			progressBar = (ProgressBar)initActivity.findViewById(R.id.progressBarNorth);
			copyWmmFile(this);
		}
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
			// Runs on the UI thread after all the checks, whether or not any copy succeeded.
			initActivity.runSetup();
	}

	@Override
	protected final void onProgressUpdate(Object[] currentPercent) {	
		String[] strings = (String[])currentPercent;
		// Update the progress bar, if it still there
			if (progressBar != null) {
				progressBar.setProgress(Integer.parseInt(strings[0]));
			}
	}

	/**
	 * Exposes the protected publishProgress to callers outside this class; values must be integer
	 * strings, since onProgressUpdate parses the first one.
	 */
	public final void reportProgress(String... progress) {
		publishProgress(progress);
	}
	
    private boolean copyWmmFile(CopyWmmTask copyMapTask) {

		// Open the bundled WMM.COF asset as the input stream
		InputStream myInput;
		try {
			myInput = activity.getAssets().open("WMM.COF");
		} catch (IOException e2) {
			e2.printStackTrace();
			return false;
			}
		// Open the destination file as the output stream
		FileOutputStream myOutput;
			try {
				// The north directory is created first so the FileOutputStream below can open a
				// file inside it.
				activity.getExternalFilesDir("north").mkdirs();
				myOutput = new FileOutputStream(new File(activity.getExternalFilesDir("north"), "WMM.COF"));
			} catch (FileNotFoundException e2) {
				e2.printStackTrace();
				return false;
			}
		int size;
		try {
			// The percentage divides by available(), taken as the asset's total byte count before
			// any read.
			size = myInput.available();
		} catch (IOException e2) {
			e2.printStackTrace();
			return false;
		}
		// transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		int lastPercentage = 0;
		float written = 0;
		try {
			while ((length = myInput.read(buffer))>0 ){
				myOutput.write(buffer, 0, length);
				written = written + length;
				// E.g. with size 4096, the first 1024-byte chunk gives 1024 / 4096 * 100 = 25, so
				// "25" is published.
				int percentageWritten =  (int) ((written * 1.f / size * 1.f) * 100.f);
				if (percentageWritten != lastPercentage) {
					copyMapTask.publishProgress(new String[] { percentageWritten + "" });
					String stepCounterString = "Percentage: " + percentageWritten;
					lastPercentage = percentageWritten;
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
					}
				}
			}
			
			//Close the streams
			myOutput.flush();
			myOutput.close();
			myInput.close();
			return true;
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
}
