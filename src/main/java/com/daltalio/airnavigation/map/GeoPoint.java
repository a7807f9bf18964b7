/*
 * Holds a latitude and longitude with optional text; the no-argument constructor sets both
 * coordinates to NaN, which isValid reports as an unset position.
 */
package com.daltalio.airnavigation.map;

public class GeoPoint {
	public double latitude;
	public double longitude;
	public String description;
	public String label;
	
	public GeoPoint() {
		latitude = Double.NaN;
		longitude = Double.NaN;
	}
	
	public GeoPoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
	
	public final boolean isValid() {
		return !(Double.isNaN(latitude) || Double.isNaN(longitude));
	}
}
