/*
 * Two separate callbacks let one listener tell a typed search apart from a picked name.
 */
package com.daltalio.airnavigation.waypoints.search;

/**
 * Receives either a submitted search string or a selected waypoint name.
 */
public interface OnNameSelectedListener {
	public void onQuerySubmitted(String query);
	public void onNameSelected(String name);
}
