/*
 * Runs one leg composition on Elevation's single worker thread with the values captured at
 * construction, first reloading elevation data if the shared static flag asks for it.
 */
package com.daltalio.airnavigation.elevation;

final class CompositionTask implements Runnable {

	private final double lon;
	private final double lat;
	private final double bearing;
	private final double altitude;
	private final float scale;
	private final String title;
	final Elevation elevation;

	CompositionTask(Elevation elevation, double lon, double lat, double bearing, double altitude, String title, float scale) {
		this.elevation = elevation;
		this.lon = lon;
		this.lat = lat;
		this.bearing = bearing;
		this.altitude = altitude;
		this.title = title;
		this.scale = scale;
	}

	public final void run() {
		if (Elevation.reloadElevationData) {
			elevation.reloadElevationData();
			// Cleared after the reload so later tasks skip it until an install, a removal or a new
			// Elevation sets it again.
			Elevation.reloadElevationData = false;						
		}
		elevation.getComposition(lon, lat, bearing, altitude, title, scale);
	}
	
}
