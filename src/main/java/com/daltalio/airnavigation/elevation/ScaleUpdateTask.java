/*
 * Re-renders the last stored position through the handler's Elevation after a pinch changed the
 * scale. It does the same work as PositionTask: it reloads data if the static flag is set, logs
 * the inputs, calls the native renderer, and logs any Throwable without rethrowing it.
 */
package com.daltalio.airnavigation.elevation;

import android.util.Log;

final class ScaleUpdateTask implements Runnable {

	final ScaleHandler scaleHandler;
	
	ScaleUpdateTask(ScaleHandler scaleHandler) {
		
		this.scaleHandler = scaleHandler;
		
	}

	public final void run() {
		
		// Clearing the flag after the reload lets other tasks skip it until the flag is set again.
		if (Elevation.reloadElevationData) {
			scaleHandler.elevation.reloadElevationData();
			Elevation.reloadElevationData = false;			
		}

		Log.e("TRACE", "getting composition for position; lon: " + scaleHandler.elevation.lon + " lat: " + scaleHandler.elevation.lat + " bearing: " + scaleHandler.elevation.bearing 
				+  " title: " + scaleHandler.elevation.title +  " altitude: " +  scaleHandler.elevation.altitude +  " current scale: " + scaleHandler.elevation.currentScale);
		
		try {
			// currentScale is read at run time, so a task that runs after several pinches renders
			// the latest clamped scale.
			scaleHandler.elevation.getCompositionForPosition(scaleHandler.elevation.lon, scaleHandler.elevation.lat, scaleHandler.elevation.bearing, scaleHandler.elevation.title, scaleHandler.elevation.altitude, scaleHandler.elevation.currentScale);
		} catch (Throwable th) {
			Log.e("TRACE", "Error in getting composition for position; lon: " + scaleHandler.elevation.lon + " lat: " + scaleHandler.elevation.lat + " bearing: " + scaleHandler.elevation.bearing 
				+  " title: " + scaleHandler.elevation.title +  " altitude: " +  scaleHandler.elevation.altitude +  " current scale: " + scaleHandler.elevation.currentScale);
			th.printStackTrace();
		}
	}
	
}
