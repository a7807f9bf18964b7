/*
 * Delivers one location to every listener of a GpsTracker when run, after being posted to the UI
 * thread; the listener set is read at run time, not at creation.
 */
package com.daltalio.airnavigation.tracking;

import android.location.Location;
import android.location.LocationListener;

import java.util.HashSet;

final class LocationNotifier implements Runnable {

	final GpsTracker owner;
	private final Location location;
	
	LocationNotifier(GpsTracker owner, Location location) {
		this.owner = owner;
		this.location = location;
	}
	
	@Override
	public final void run() {
		for (LocationListener listener : (HashSet<LocationListener>)owner.listeners) {
			listener.onLocationChanged(location);
		}
	}

}
