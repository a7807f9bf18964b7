/*
 * Checks the great-circle bearing and distance helpers on Geneva and Zurich, and DisplaySettings'
 * formatting and conversion in each distance, speed and height unit, including how it keeps its
 * unit when given a bad ordinal.
 */
package com.daltalio.airnavigation.units;

import static org.junit.Assert.assertEquals;

import com.daltalio.airnavigation.map.GeoPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnitsTest {

	// The app's points hold the longitude in latitude and the latitude in longitude.
	private static final GeoPoint GENEVA = new GeoPoint(6.109, 46.2381);
	private static final GeoPoint ZURICH = new GeoPoint(8.5555, 47.4582);

	@Test
	public void bearingAndDistanceOfAKnownPair() {
		assertEquals(53.01, GreatCircle.bearingTo(GENEVA, ZURICH), 0.01);
		// The return bearing is not the reciprocal 233.01: along a great circle the bearing
		// changes on the way, here by about 1.8 degrees.
		assertEquals(234.80, GreatCircle.bearingTo(ZURICH, GENEVA), 0.01);
		assertEquals(230314, GreatCircle.distanceMeters(GENEVA, ZURICH), 1);
		// due east along the equator
		assertEquals(90, GreatCircle.bearingTo(new GeoPoint(0, 0), new GeoPoint(1, 0)), 0.01);
	}

	@Test
	public void conversionsInEachUnit() {
		DisplaySettings units = new DisplaySettings();
		// app defaults: nautical miles and knots, feet
		assertEquals("1.0 nm", units.formatDistance(1852));
		// 1 m/s × 3600 / 1852 = 1.94 kts; 100 m / 0.3048 = 328.08 ft; 10 kts × 1852 / 3600 = 5.144
		// m/s.
		assertEquals("1.9 kts", units.formatSpeed(1));
		assertEquals("328.1 ft", units.formatHeight(100));
		assertEquals(5.144, units.toMetersPerSecond(10), 0.001);

		units.onIntChanged("units", DistanceUnit.MILES.ordinal());
		// 1852 m / 1609.344 = 1.15 sm, and 1 m/s is 2.237 mph.
		assertEquals("1.2 sm", units.formatDistance(1852));
		assertEquals("2.2 mph", units.formatSpeed(1));
		units.onIntChanged("units", DistanceUnit.KM.ordinal());
		// 1852 m is 1.852 km, and 1 m/s is 3.6 km/h.
		assertEquals("1.9 km", units.formatDistance(1852));
		assertEquals("3.6 km/h", units.formatSpeed(1));
		units.onIntChanged("heightUnit", HeightUnit.METERS.ordinal());
		assertEquals("100.0 m", units.formatHeight(100));

		// a key not stored (-1) or out of range keeps the unit
		units.onIntChanged("units", -1);
		units.onIntChanged("units", 7);
		assertEquals("1.9 km", units.formatDistance(1852));
		// NaN gives "-" rather than a number.
		assertEquals("-", units.formatDistance(Double.NaN));
	}
}
