/*
 * Stores the current elevation scale under the ElevationScale preference and then destroys the
 * renderer, or detaches its view; both do nothing while no Elevation is held.
 */
package com.daltalio.airnavigation.elevation;

import android.content.SharedPreferences;

public final class ElevationManager {

	private Elevation elevation;

	public final void saveScaleAndDestroy(SharedPreferences preferences) {

		if (elevation != null) {
			float scale = elevation.getCurrentScale();
			SharedPreferences.Editor prefEditor = preferences.edit();
			prefEditor.putFloat("ElevationScale", scale);
			prefEditor.commit();
			elevation.destroy();
		}

	}

	public final void clearTarget() {
		if (elevation != null) {
			elevation.setTarget(null);
		}
	}

}
