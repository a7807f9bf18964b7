/*
 * Searches the visual chart folder and then the instrument chart folder for a package file (.apk
 * or .ipk) whose listing holds a path under the waypoint's upper-cased ident. It opens chart pdfs
 * either by extracting a package entry into the map store's tmp folder or straight from the user's
 * folder. Both open paths end in showPdf, which hands the file to a pdf viewer through an
 * ACTION_VIEW intent and shows a missing-reader notice when that fails. Each MapSourcePackage is
 * closed in a finally block once it has been used.
 */
package com.daltalio.airnavigation.charts;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.jniwrapper.AirNavigationEnvironment;
import com.daltalio.airnavigation.mapsources.MapSourcePackage;

import java.io.File;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Finds the approach-chart package holding a waypoint's charts and opens chart pdfs from a package
 * or from the user's chart folder.
 */
public final class FileOpener {

	/**
	 * The first visual (.apk) or instrument (.ipk) chart package with entries under IDENT/, or null.
	 */
	public static File getFile(String ident, Activity activity) {
		// Locale.ENGLISH keeps the upper-casing stable under locales such as Turkish, where "i"
		// would turn into a dotted capital.
		String folder = ident.toUpperCase(Locale.ENGLISH);
		// Visual charts are searched first, so for the same ident a package there wins over an
		// instrument package.
		File[] dirs = new File[] {
				AirNavigationEnvironment.getVisualApproachChartsPath(activity),
				AirNavigationEnvironment.getInstrumentApproachChartsPath(activity) };
		for (File dir : dirs) {
			File[] files = dir.listFiles();
			// listFiles returns null when the folder is missing or unreadable, and such a folder
			// is skipped.
			if (files == null) {
				continue;
			}
			for (File file : files) {
				String path = file.getName();
				if (!path.endsWith(".apk") && !path.endsWith(".ipk")) {
					continue;
				}
				MapSourcePackage srcPackage = null;
				// A package that cannot be opened, or whose listing is not valid JSON, is skipped,
				// and the search goes on with the next file.
				try {
					srcPackage = new MapSourcePackage(file.getAbsolutePath());
					String paths = srcPackage.getPathListAtPath(folder);
					// A null listing counts as an empty array, so that package is passed over.
					JSONArray pathArray = new JSONArray(paths != null ? paths : "[]");
					for (int i = 0; i < pathArray.length(); i++) {
						// The trailing slash in the prefix test keeps ident "EDD" from matching
						// entries of "EDDF/".
						if (pathArray.getJSONObject(i).getString("filepath").startsWith(folder + "/")) {
							return file;
						}
					}
				} catch (IllegalAccessException e) {
				} catch (JSONException e) {
				} finally {
					// This also runs on the early return, so the matching package is closed before
					// its file is returned.
					if (srcPackage != null) {
						srcPackage.closePackage();
					}
				}
			}
		}
		return null;
	}

	/**
	 * Extracts the entry at path from the chart package into the tmp folder and shows it.
	 */
	public static void openPackageEntry(File packageFile, String path) {
		MapSourcePackage srcPackage = null;
		try {
			srcPackage = new MapSourcePackage(packageFile.getAbsolutePath());
			// The entry is written under its bare file name, so "EDDF/chart.pdf" becomes
			// tmp/chart.pdf and replaces any earlier file of that name.
			File target = new File(AirApplication.getMapStoreManager().getTmpDir(), new File(path).getName());
			srcPackage.extractFileTo(path, target.getAbsolutePath());
			showPdf(target);
		} catch (IllegalAccessException e) {
			// If the package cannot be opened, nothing is shown.
			e.printStackTrace();
		} finally {
			if (srcPackage != null) {
				srcPackage.closePackage();
			}
		}
	}

	/**
	 * Shows the user's pdf: dataFile is the waypoint's folder and path is "IDENT/name.pdf".
	 */
	public static void openDataFileEntry(File dataFile, String path) {
		// Example: dataFile ".../EDDF" and path "EDDF/a.pdf" resolve to ".../EDDF/a.pdf", because
		// the path is joined to the folder's parent.
		showPdf(new File(dataFile.getParentFile(), path));
	}

	private static void showPdf(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/pdf");
		try {
			// startActivity throws ActivityNotFoundException when no app handles pdfs; any
			// exception here is reported as a missing reader.
			AirApplication.getCurrentActivity().startActivity(intent);
		} catch (Exception e) {
			AirApplication.showPdfReaderMissing();
		}
	}
}
