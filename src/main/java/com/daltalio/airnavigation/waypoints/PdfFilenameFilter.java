/*
 * Directory filter that keeps file names ending in ".pdf" in any letter case; the stored popup is
 * not consulted.
 */
package com.daltalio.airnavigation.waypoints;

import java.io.File;
import java.io.FilenameFilter;

final class PdfFilenameFilter implements FilenameFilter {

	final WaypointPopup popup;
	
	PdfFilenameFilter(WaypointPopup waypointPopup) {
		this.popup = waypointPopup;
	}

	@Override
	public final boolean accept(File dir, String filename) {
		return filename.toLowerCase().endsWith(".pdf");
	}
}
