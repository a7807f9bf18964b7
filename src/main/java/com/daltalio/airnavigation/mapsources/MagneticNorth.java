package com.daltalio.airnavigation.mapsources;

/**
 *  Native lookups of the magnetic declination and the geoid height
 *  at a position.
 */
public class MagneticNorth {
	/**
	 * Declination is returned as a float, the geoid height as a double.
	 */
	public native static float getDeclinationAt(double lat, double lon);
	public native static double getGeoidHeight(double lat, double lon);
}
