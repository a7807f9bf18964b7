/*
 * Resets the app's static state to what a new process would have, so one Robolectric test does not
 * see another's leftovers. It resets the three engine shadow classes, clears two private static
 * fields of AirApplication by reflection, and sets FlightTracking's static flags once more.
 */
package com.daltalio.airnavigation;

import com.daltalio.airnavigation.jniwrapper.AirNavigationEnvironment;
import com.daltalio.airnavigation.jniwrapper.FlightTracking;

import java.lang.reflect.Field;

import engine.ShadowAirNavigationServices;
import engine.ShadowBriefings;
import engine.ShadowFlightTracking;

/**
 * Robolectric runs every test in one process, so the app's static singletons would carry over from test to test;
 * this sets the ones of a new process again (the GPS session, the flight recorder panel, live tracking's state),
 * and gives it a new engine (Robolectric does not reset the engine's stand-ins listed in robolectric.properties).
 */
public final class NewProcess {

	public static void start() throws Exception {
		ShadowBriefings.reset();
		ShadowAirNavigationServices.reset();
		ShadowFlightTracking.reset();
		// These fields are private, so reflection is needed. Passing null as the target sets the
		// static field. getDeclaredField throws if a name no longer exists, which fails the test
		// at once.
		for (String name : new String[] {"session", "mapController"}) {
			Field field = AirApplication.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
		// This is read from the stored user default rather than set to a constant, so it matches
		// the stored setting.
		FlightTracking.flightTrackingEnabled = AirNavigationEnvironment.getInstance().getBoolUserDefault("trackingEnabled");
		FlightTracking.isAuthentified = false;
		FlightTracking.askedForAuthentication = 10;
		FlightTracking.recordingWidget = null;
	}

	private NewProcess() {
	}
}
