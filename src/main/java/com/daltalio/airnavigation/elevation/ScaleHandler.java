/*
 * Clamps each pinch scale to the range 10 to 50, so 60 becomes 50, then re-renders the stored
 * position only while allowScaling is set.
 */
package com.daltalio.airnavigation.elevation;

final class ScaleHandler implements ScaleListener {

	final Elevation elevation;

	ScaleHandler(Elevation elevation) {
		
		this.elevation = elevation;
		
	}

	public final void onScaleChanged(float scale) {
		float boundedScale = Math.max(10.0f, Math.min(50.0f, scale));
		elevation.currentScale = boundedScale;
		
		if (elevation.allowScaling) {
			elevation.enqueueRequest(new ScaleUpdateTask(this));
		}
	}
	
}
