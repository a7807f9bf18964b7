/*
 * Creates and reuses the search host and the nearby fragment, and records which of the two modes
 * was opened last. Each open call creates its fragment once and hands it the listener; openSearch
 * also passes the name-selection callback, so setCallback must run first for the host to receive
 * it. Non-null listeners and the last callback are also kept in static fields that all controller
 * instances share.
 */
package com.daltalio.airnavigation.waypoints;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.units.MapViewport;
import com.daltalio.airnavigation.waypoints.listing.NearbyWaypointFragment;
import com.daltalio.airnavigation.waypoints.search.OnNameSelectedListener;
import com.daltalio.airnavigation.waypoints.listing.SearchWaypointHost;

public final class WaypointController {

	boolean searchActive = false;
	
	private static WaypointListener searchListener = null;
	private static WaypointListener nearbyListener = null;
	
	OnNameSelectedListener callback = null;
	private static OnNameSelectedListener lastCallback = null;
	
	NearbyWaypointFragment nearbyFragment;
	SearchWaypointHost searchHost;
	
	public final void setCallback(OnNameSelectedListener cb) {
		this.callback = cb;
		lastCallback = cb;
	}
	
	/**
	 * Checks if search mode is active or nearby mode
	 */
	
	public final boolean isSearchActive() {
		return searchActive;
	}
	
	public static OnNameSelectedListener getLastCallback() {
		return lastCallback;
	}
	
	public final SearchWaypointHost openSearch(WaypointListener listener) {
		searchActive = true;
		
		if (searchHost == null) {
			searchHost = SearchWaypointHost.newInstance();
		} 
		
		searchHost.setListener(listener);
		searchHost.setCallback(this.callback);
		
		if (listener != null) {
			searchListener = listener;
		}
	
		return searchHost;
	}
	
	public final NearbyWaypointFragment openNearby(WaypointListener listener) {
		searchActive = false;		
		
		if (nearbyFragment == null) {
			nearbyFragment = NearbyWaypointFragment.newInstance();
		}
		nearbyFragment.setListener(listener);
		
		if (listener != null) {
			nearbyListener = listener;
		}
	
		MapViewport vp = AirApplication.getMapViewport();
		// The nearby list is recentred on the current map viewport centre on every open, even when
		// the fragment is reused.
		nearbyFragment.setLocation(vp.getCenterX(), vp.getCenterY());
		
		return nearbyFragment;
	}
}
