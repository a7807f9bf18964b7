/*
 * Hashes a point by the decimal text of its latitude followed by the decimal text of its
 * longitude.
 */
package com.daltalio.airnavigation.map;

public final class GeoPointKey extends GeoPoint {

	@Override
	public final int hashCode() {
		return new String("" + latitude + longitude).hashCode();
	}
}
