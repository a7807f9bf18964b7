/*
 * Turns a runway orientation into a drawable name and looks it up by name at run time, so any
 * missing variant falls back to the plain airport icon.
 */
package com.daltalio.airnavigation.waypoints;

import android.app.Activity;

import com.daltalio.airnavigation.R;

/**
 * Picks the airport icon drawn along the main runway: airport_0_64 has variants
 * airport_DEG_64 in steps of 10 degrees over half a turn.
 */
public final class WaypointIconResolver {

	/**
	 * Returns largeIcon itself unless it is the airport icon and a variant for the runway
	 * orientation (degrees) exists.
	 */
	public static int resolveIcon(int largeIcon, int runwayOrientation, Activity activity) {
		if (largeIcon != R.drawable.airport_0_64) {
			return largeIcon;
		}
		// A runway looks the same from both ends, and rounds to the nearest 10 degrees.
		int degrees = ((((runwayOrientation + 5) / 10) * 10) % 180 + 180) % 180;
		// Example: 47 gives 52/10=5, then 50; 183 gives 180, which wraps to 0; -27 gives
		// -22/10=-2, then -20, then (-20+180)%180=160. getIdentifier returns 0 when no drawable
		// has that name.
		int res = activity.getResources().getIdentifier("airport_" + degrees + "_64", "drawable", activity.getPackageName());
		return res != 0 ? res : largeIcon;
	}
}
