/*
 * Deferred task that sets the native route manager's target waypoint to the index captured at
 * construction.
 */
package com.daltalio.airnavigation.ui;

import com.daltalio.airnavigation.jniwrapper.RouteManager;

final class TargetWaypointRunnable implements Runnable {
	final MapFragment fragment;
	private final int waypointIndex;

	TargetWaypointRunnable(MapFragment owner, int waypointIndex) {
		this.fragment = owner;
		this.waypointIndex = waypointIndex;
	}

	@Override final public void run() {
	    RouteManager.setTargetWaypointIndex(waypointIndex);
	}
}
