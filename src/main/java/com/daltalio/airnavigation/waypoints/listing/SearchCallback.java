package com.daltalio.airnavigation.waypoints.listing;

/**
 * Receives either a submitted search string or a selected waypoint name.
 */
public interface SearchCallback {
	public void onQuerySubmitted(String query);
	public void onNameSelected(String name);
}
