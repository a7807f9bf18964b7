package com.daltalio.airnavigation.units;

/**
 * Point2 represents a point in 2 dimension space
 *
 */
public final class Point2 {
	/**
	 * X coordinate
	 */
	public float xCoord = Float.NaN;
	
	/**
	 * Y coordinate
	 */
	public float yCoord = Float.NaN;
}
