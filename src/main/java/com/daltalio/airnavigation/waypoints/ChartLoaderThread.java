/*
 * Gathers chart files for one waypoint on a background thread, then posts a ChartListLoader to the
 * current activity's UI thread to show them. The upper-cased name selects a folder inside the
 * optional map source package, whose JSON path list is split into PDF charts and PNG images. A
 * folder with the same name in the user approach chart directory is also scanned for PDF files.
 * The popup's content view and its frequencies layout are passed along with both results.
 */
package com.daltalio.airnavigation.waypoints;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.jniwrapper.AirNavigationEnvironment;
import com.daltalio.airnavigation.mapsources.MapSourcePackage;

import java.io.File;
import java.util.LinkedList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

final class ChartLoaderThread extends Thread {
	
	// underlying popup
	final WaypointPopup popup;

	private final Activity activity;
	private final String name;
	private final File packageFile;
	
	ChartLoaderThread(WaypointPopup waypointPopup, Activity activity,
			final String name,
			File packageFile) {
		this.popup = waypointPopup;
		this.activity = activity;
		this.name = name;
		this.packageFile = packageFile;
	}

	@Override
	public final void run() {
		
		View contentView = popup.popupView.getContentView();
		LinkedList<String> available = new LinkedList<String>();
		LinkedList<String> images = new LinkedList<String>();
		
		// Locale.ENGLISH keeps the upper-casing independent of the device locale, so "lfpg"
		// becomes "LFPG" and the prefix "LFPG/".
		String upperCaseName = name.toUpperCase(Locale.ENGLISH);
		String packagePath = upperCaseName + "/";
		if (packageFile != null) {
			MapSourcePackage srcPackage = null;
			try {
				srcPackage = new MapSourcePackage(packageFile.getAbsolutePath());
				String paths = srcPackage.getPathListAtPath(upperCaseName);
				// A malformed path list is ignored, and the entries collected before the parse
				// error are kept.
				try {
					JSONArray pathArray = new JSONArray(paths);
					for (int i=0;i<pathArray.length();i++) {
						String path = pathArray.getJSONObject(i).getString("filepath");
						// Only entries under the waypoint's folder count, and ".cac" files are
						// dropped. For example, "LFPG/VAC.pdf" adds "VAC.pdf" to available, and
						// other extensions are skipped.
						if (path.startsWith(packagePath) && path.endsWith(".cac") == false) {
							String fileName = path.substring(packagePath.length());
							if (path.endsWith(".pdf")) {
								available.add(fileName);
							} else if (path.endsWith(".png")) {
								images.add(fileName);
							}
						}
					}
					
				} catch (JSONException jsonex) {
				}
			} catch (IllegalAccessException iox) {
				iox.printStackTrace();
			} finally {
				if (srcPackage != null) {
					srcPackage.closePackage();
				}
			}
		}
		
		// check if there is a pdf in the user directory
		String [] found = null;
		// found stays null when the folder is absent or the lookup throws.
		File userDirectory = null;
		try {
			userDirectory = new File(AirNavigationEnvironment.getUserApproachChartDirectory(), upperCaseName);
			if (userDirectory.exists() == true) {
				found = userDirectory.list(new PdfFilenameFilter(popup));
			}
		} catch (Exception ioex) {
			ioex.printStackTrace();
		}

		LinearLayout frequencies = (LinearLayout)contentView.findViewById(R.id.frequencies);
		AirApplication.getCurrentActivity().runOnUiThread(new ChartListLoader(popup, available, activity, frequencies, found, packageFile, images,
				contentView, packagePath, userDirectory, name));
	}
}
