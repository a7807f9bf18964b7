/*
 * prepare sets up the state a started app sees: a GL ES version on the ActivityManager, mounted
 * external storage, then a fresh expansion file from putExpansionFile. AppStart, EngineLoopTest
 * and MapScreenTest all call it before building an activity.
 */
package com.daltalio.airnavigation;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.daltalio.airnavigation.expansionpack.DownloadExpansionPackActivity;
import com.google.android.vending.expansion.downloader.Helpers;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** What a device already has before the app starts: OpenGL ES 2.0, mounted external storage and the main expansion file with waypoints.db. */
public final class Device {

	public static void prepare() throws Exception {
		ConfigurationInfo gl = new ConfigurationInfo();
		// reqGlEsVersion keeps the major version in the upper 16 bits, so 0x20000 reads as 2.0.
		gl.reqGlEsVersion = 0x20000;
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		putExpansionFile();
	}

	/** Builds waypoints.db from waypoints.sql and zips it into the OBB folder, as a user copies it there. */
	public static File putExpansionFile() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File db = new File(context.getCacheDir(), "waypoints-source.db");
		// Deleted first so the script always runs against an empty database, and a rerun does not
		// meet tables left over from before.
		db.delete();
		SQLiteDatabase sql = SQLiteDatabase.openOrCreateDatabase(db, null);
		try (InputStream in = Device.class.getResourceAsStream("/waypoints.sql")) {
			// The script is split on newlines, so each statement must fit on one line. Blank lines
			// and lines starting with -- are skipped.
			for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
				if (!line.isEmpty() && !line.startsWith("--")) {
					sql.execSQL(line);
				}
			}
		}
		sql.close();
		DownloadExpansionPackActivity.XAPKFile main = DownloadExpansionPackActivity.expansionFiles[0];
		// The file name comes from the Helpers calls, using the main entry's isMain flag and
		// fileVersion.
		File obb = new File(Helpers.generateSaveFileName(context,
				Helpers.getExpansionAPKFileName(context, main.isMain, main.fileVersion)));
		obb.getParentFile().mkdirs();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb));
				FileInputStream in = new FileInputStream(db)) {
			// The zip holds a single entry named waypoints.db that carries the built database.
			zip.putNextEntry(new ZipEntry("waypoints.db"));
			in.transferTo(zip);
			zip.closeEntry();
		}
		return obb;
	}

	private Device() {
	}
}
