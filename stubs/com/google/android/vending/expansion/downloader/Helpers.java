// Stand-in for the APK expansion downloader library's Helpers: names and places of the expansion (OBB) files.
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Helpers {
	/** e.g. "main.83.com.daltalio.airnavigation.obb" */
	public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
		return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
	}

	/** The path of fileName in the package's OBB folder on external storage. */
	public static String generateSaveFileName(Context c, String fileName) {
		return Environment.getExternalStorageDirectory().toString() + "/Android/obb/" + c.getPackageName() + File.separator + fileName;
	}
}
