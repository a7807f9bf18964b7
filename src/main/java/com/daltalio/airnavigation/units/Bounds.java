/*
 * Holds four public float edges that are NaN until set, so an edge that was never set can be
 * detected with Float.isNaN.
 */
package com.daltalio.airnavigation.units;

/**
 * Bounds is an axis-aligned box in lon-lat coordinates, set edge by edge by MapViewport
 *
 */
public final class Bounds {
	public float minX = Float.NaN;
	public float maxX = Float.NaN;
	public float minY = Float.NaN;
	public float maxY = Float.NaN;
}
