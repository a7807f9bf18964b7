/*
 * Keeps the table of expected expansion files and checks each one by building its standard OBB
 * file name and path with the downloader library's Helpers. The activity stores the result in a
 * static flag and finishes at once with RESULT_CANCELED, so callers must read downloadSucceeded
 * rather than the result code.
 */
package com.daltalio.airnavigation.expansionpack;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.vending.expansion.downloader.Helpers;

import java.io.File;

/**
 * Checks for the APK expansion files (the main one is a zip holding waypoints.db) in the OBB
 * folder. Nothing downloads them here: the activity checks and finishes cancelled.
 */
public class DownloadExpansionPackActivity extends Activity
{
	/**
	 * One expansion file of the application.
	 */
	public static final class XAPKFile
	{
		/**
		 * Selects the main file name rather than the patch file name.
		 */
		public final boolean isMain;
		public final int fileVersion;

		XAPKFile(boolean isMain, int fileVersion)
		{
			this.isMain = isMain;
			this.fileVersion = fileVersion;
		}
	}

	/**
	 * The main expansion file, uploaded with version code 83.
	 */
	public static final XAPKFile[] expansionFiles = { new XAPKFile(true, 83) };

	/**
	 * Written only in onCreate, so it stays false until the activity has run.
	 */
	public static boolean downloadSucceeded = false;

	/**
	 * True when every expansion file is in the OBB folder.
	 */
	public static boolean hasExpansionFiles(Context context)
	{
		for (XAPKFile xf : expansionFiles) {
			String fileName = Helpers.getExpansionAPKFileName(context, xf.isMain, xf.fileVersion);
			// Only checks that the file exists; its size and content are not checked.
			if (!new File(Helpers.generateSaveFileName(context, fileName)).exists())
				return false;
		}
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		downloadSucceeded = hasExpansionFiles(this);
		// The result stays cancelled even when every file is found.
		setResult(RESULT_CANCELED);
		finish();
	}
}
