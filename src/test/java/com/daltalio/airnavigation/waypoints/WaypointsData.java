/*
 * Gives tests the waypoint database as it stands after start-up copied it, and returns the active
 * file path; it must run after Device.prepare(), which places the expansion file it copies from.
 */
package com.daltalio.airnavigation.waypoints;

import android.content.Context;

import com.daltalio.airnavigation.startup.CopyWmmTask;

import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * Leaves waypoints.db as the start-up's database step leaves it: copied by WaypointDatabase out of the
 * main expansion file (placed by Device.prepare()) into the external databases folder, its size recorded.
 */
public final class WaypointsData {

	public static File install() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		WaypointDatabase db = new WaypointDatabase(context);
		db.copyDatabase(new CopyWmmTask(null, null), false);
		db.close();
		return new File(db.getActivePath());
	}

	private WaypointsData() {
	}
}
