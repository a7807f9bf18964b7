/*
 * Static helpers for map screen tests. launch clears the app's GPS session before building the
 * activity, and map and hsi return its fragment fields. text reads a TextView, while fix and send
 * build a GPS Location and deliver it after advancing the main looper's clock.
 */
package com.daltalio.airnavigation;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.daltalio.airnavigation.hsi.HsiFragment;
import com.daltalio.airnavigation.ui.MapFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

/** Test helper: the map screen's fragments, its readouts, and GPS fixes fed through the LocationManager. */
public final class MapScreen {

	/**
	 * Starts a map screen with a new GPS session: the app keeps its tracker in a static field, which outlives the test's
	 * application and clock, as it outlives activities on a device.
	 */
	public static <T extends MapBaseActivity> T start(Class<T> screen) throws Exception {
		return launch(screen).get();
	}

	/** As start, keeping the controller to pause and destroy the screen. */
	public static <T extends MapBaseActivity> ActivityController<T> launch(Class<T> screen) throws Exception {
		Field session = AirApplication.class.getDeclaredField("session");
		session.setAccessible(true);
		// The field is static, so the target passed to set is null.
		session.set(null, null);
		return Robolectric.buildActivity(screen).setup();
	}

	public static MapFragment map(MapBaseActivity activity) {
		return activity.mapView;
	}

	public static HsiFragment hsi(MapBaseActivity activity) {
		// The HSI fragment is held in the activity's searchHistory field.
		return activity.searchHistory;
	}

	public static String text(android.app.Activity activity, int id) {
		// Throws ClassCastException when the view is not a TextView, and NullPointerException when
		// the id is not found.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static Location fix(double lat, double lon, double alt, float speed, float bearing, float accuracy) {
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(lat);
		loc.setLongitude(lon);
		loc.setAltitude(alt);
		loc.setSpeed(speed);
		loc.setBearing(bearing);
		loc.setAccuracy(accuracy);
		// Every fix built here carries the same time, 1000 ms.
		loc.setTime(1000);
		return loc;
	}

	/** Lets the given time pass on the app's clock, then sends the fix as the GPS does. */
	public static void send(android.app.Activity activity, Location fix, long afterMillis) {
		// idleFor moves the looper's clock forward and runs whatever falls due within that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(afterMillis));
		LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		// The provider is enabled on every send, so the simulated fix is still delivered when a
		// test has turned GPS off.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).simulateLocation(fix);
		// Callbacks posted by the delivery run here, before the caller checks the readouts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private MapScreen() {
	}
}
