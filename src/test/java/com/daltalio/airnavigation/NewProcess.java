package com.daltalio.airnavigation;

import java.lang.reflect.Field;

/**
 * Robolectric runs every test in one process, so the app's static singletons would carry over from test to test;
 * this drops the ones a device's new process starts without (the GPS session and the flight recorder panel).
 */
public final class NewProcess {

	public static void start() throws Exception {
		for (String name : new String[] {"session", "mapController"}) {
			Field field = AirApplication.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	private NewProcess() {
	}
}
