/*
 * Callback through which ElevationView reports each new pinch scale.
 */
package com.daltalio.airnavigation.elevation;

public interface ScaleListener {
	public void onScaleChanged(float scale);

}
