/*
 * Renders the position and title last stored in Elevation's fields, at its current scale, on the
 * worker thread. It first reloads elevation data when the static flag is set. Any Throwable from
 * the native call is logged with the inputs and not rethrown.
 */
package com.daltalio.airnavigation.elevation;

import android.util.Log;

final class PositionTask implements Runnable {
	
	final Elevation elevation;
	
	PositionTask(Elevation elevation) {
		
		this.elevation = elevation;
		
	}

	public final void run() {
		if (Elevation.reloadElevationData) {
			elevation.reloadElevationData();
			Elevation.reloadElevationData = false;			
		}
		Log.e("TRACE", "getting composition for position; lon: " + elevation.lon + " lat: " + elevation.lat + " bearing: " + elevation.bearing 
			+  " title: " + elevation.title +  " altitude: " +  elevation.altitude +  " current scale: " + elevation.currentScale);
		
		try {
			// The fields are read when the task runs, not when it was queued, so a later position
			// request's values are used.
			elevation.getCompositionForPosition(elevation.lon, elevation.lat, elevation.bearing, elevation.title, elevation.altitude, elevation.currentScale);
		} catch (Throwable th) {
			Log.e("TRACE", "Error in getting composition for position; lon: " + elevation.lon + " lat: " + elevation.lat + " bearing: " + elevation.bearing 
				+  " title: " + elevation.title +  " altitude: " +  elevation.altitude +  " current scale: " + elevation.currentScale);
			th.printStackTrace();
		}
	}
	
}
