/*
 * Deferred task that recenters the native map on the latitude and longitude captured at
 * construction, and does nothing while the owning fragment has no renderer.
 */
package com.daltalio.airnavigation.ui;

import com.daltalio.airnavigation.MapNatifRenderer;

final class CenterOnRunnable implements Runnable {
	final MapFragment fragment;
	private final double latitude;
	private final double longitude;

	CenterOnRunnable(MapFragment owner, double latitude, double longitude) {
		this.fragment = owner;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override final public void run() {
		if (fragment.renderer != null) {
			MapNatifRenderer.nativeSetCenterOn(latitude, longitude);
		}
	}
}
