/*
 * Copies the map file chosen in InitMapActivity into a newly created bundle directory on a
 * background thread and records it as a bundle row. doInBackground picks the maps progress bar and
 * calls copyMapFile. copyMapFile registers the bundle, replacing any row with the same key, before
 * it opens the destination. It then streams the bytes and publishes whole-number percentages as
 * strings, which onProgressUpdate parses into the bar. onPostExecute finishes InitMapActivity
 * whatever the copy returned, because doInBackground discards the result.
 */
package com.daltalio.airnavigation.startup;

import android.app.Activity;
import android.content.ContentValues;
import android.os.AsyncTask;
import android.widget.ProgressBar;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.mapstore.db.BundleColumns;
import com.daltalio.airnavigation.mapstore.db.BundleProvider;
import com.daltalio.airnavigation.mapstore.status.Bundle2;
import com.daltalio.airnavigation.mapstore.utils.Md5Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class CopyMapTask extends AsyncTask {

	/**
	 * Supplies the selected source file, the progress bar view and the content resolver, and is
	 * the activity finished at the end.
	 */
	final InitMapActivity initActivity;
	private final Activity activity;
	/**
	 * Set in doInBackground before copying starts; if the layout has no maps bar, findViewById
	 * gives null and progress updates do nothing.
	 */
	private ProgressBar progressBar;

	public CopyMapTask(InitMapActivity initActivity, Activity activity) {
		this.initActivity = initActivity;
		this.activity = activity;
	}

	@Override
	protected final void onPreExecute() {
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		// The map to create is given by InitMapActivity's static map fields, read below.
		InitMapActivity.isAvailable();
		progressBar = (ProgressBar)initActivity.findViewById(R.id.progressBarMaps);
		// Success and failure both lead to the same onPostExecute path, because the copy's boolean
		// result is not passed on.
		copyMapFile(this);
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
	/* Back to the main activity */
			initActivity.finish();
	}

	@Override
	protected final void onProgressUpdate(Object[] currentPercent) {	
		// Each published value is a one-element array holding the percentage as text, e.g. {"42"}.
		String[] strings = (String[])currentPercent;
		// Update the progress bar, if it still there
			if (progressBar != null) {
				progressBar.setProgress(Integer.parseInt(strings[0]));
			}
	}
	
    /**
     * Returns false without registering anything when no file is selected, the file is gone or it
     * cannot be opened. Returns false after the bundle row is written when the destination cannot
     * be opened or a read or write fails. Returns true once both streams are closed.
     */
    private boolean copyMapFile(CopyMapTask copyMapTask) {

		// Open the selected map file as the input stream
		FileInputStream myInput;
		try {
			if (initActivity.selectedFile == null
					|| !initActivity.selectedFile.exists()) {
				return false;
			}
			myInput = new FileInputStream(initActivity.selectedFile);
		} catch (IOException e2) {
			e2.printStackTrace();
			return false;
			}
		// Register the bundle and open its file as the output stream
		OutputStream myOutput;
			try {
				Bundle2 bundle = new Bundle2(AirApplication.getMapStoreManager(), InitMapActivity.mapTitle, InitMapActivity.mapFolderName);
				bundle.ensureDirectory();
				initActivity.getContentResolver();
				bundle.initialize();
								
				File downloadedFile = bundle.getFile(InitMapActivity.mapArchiveName);
				
				ContentValues contentValues = new ContentValues();
				contentValues.put(BundleColumns.TYPE.toString(),
						"no-consumable");
				contentValues.put(BundleColumns.NAME.toString(),
						InitMapActivity.mapTitle);
				contentValues.put(BundleColumns.KEY.toString(),
						InitMapActivity.mapFolderName);
				contentValues.put(BundleColumns.PARENT_KEY.toString(),
						InitMapActivity.mapFolderName);
				contentValues.put(BundleColumns.STATUS.toString(), 0);
				// The checksum is taken from the source file, which the copy reproduces byte for
				// byte at the destination.
				contentValues.put(BundleColumns.MD5.toString(),
						Md5Utils.md5OfFile(
								initActivity.selectedFile,
								null));
				contentValues.put(BundleColumns.DATE.toString(),
						"4000-01-01");
				contentValues.put(BundleColumns.DOWNLOAD_PATH.toString(),
						"");
				contentValues.put(BundleColumns.DOWNLOAD_ID.toString(),
						0);
				// the file's own place, bundles/<key>/, where the bundle lists its files
				contentValues.put(BundleColumns.PATH.toString(),
						downloadedFile.getAbsolutePath());
				contentValues.put(BundleColumns.SIZE.toString(), initActivity.selectedFile.length());
				// remove pre-existing
				BundleProvider.delete(initActivity.getContentResolver(), BundleColumns.KEY.toString() + "=?", new String[] { InitMapActivity.mapFolderName } );
				BundleProvider.insert(initActivity.getContentResolver(), contentValues);
				// The destination is opened only after the row is inserted, so the row exists
				// before any byte is copied.
				myOutput = new FileOutputStream(downloadedFile);
				} catch (FileNotFoundException e2) {
				e2.printStackTrace();
				return false;
			}
		long size2 = initActivity.selectedFile.length();
		// transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		int lastPercentage = 0;
		float written = 0;
		try {
			// read returns -1 at end of file, which ends the loop; an empty source skips the loop
			// entirely.
			while ((length = myInput.read(buffer))>0 ){
				myOutput.write(buffer, 0, length);
				written = written + length;
				// Worked example: for a 200,000-byte file, after two 1024-byte chunks written is
				// 2048, and 2048 / 200000 * 100 = 1.024 truncates to 1.
				int percentageWritten =  (int) ((written * 1.f / size2 * 1.f) * 100.f);
				// The percentage only rises, and it is published only when the whole number
				// changes, so there are at most 100 updates, each followed by a 20 ms pause.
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
		} 
		return false;
	}
}
