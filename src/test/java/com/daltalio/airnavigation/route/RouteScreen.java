/*
 * Drives the tablet map screen for the route tests. The constructor resets the engine shadows,
 * starts MapActivity and settles. Every action that reaches the engine, adding a waypoint or
 * clicking a button, ends with settle, so the GL thread and the main looper have both run before a
 * test reads the panel. Readers find views in the activity, in the route list's adapter or, for
 * popups, in the newest window.
 */
package com.daltalio.airnavigation.route;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.commonsware.cwac.tlv.TouchListView;
import com.daltalio.airnavigation.Device;
import com.daltalio.airnavigation.MapActivity;
import com.daltalio.airnavigation.MapScreen;
import com.daltalio.airnavigation.jniwrapper.RouteManager;
import com.daltalio.airnavigation.ui.MapFragment;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The map screen with its route panel, as the app shows it, and the GL thread the route calls run on. */
final class RouteScreen {
	/**
	 * The started map screen; all instance helpers read their views from it.
	 */
	final MapActivity activity;

	RouteScreen() throws Exception {
		Device.prepare();
		// The four shadows are reset before the activity starts, so its start-up calls meet them
		// as reset and no state carries over from an earlier test.
		engine.ShadowRouteManager.reset();
		engine.ShadowMapNatifRenderer.reset();
		engine.ShadowJavaObjectDelegate.reset();
		engine.ShadowMapSourcePackage.reset();
		activity = MapScreen.start(MapActivity.class);
		// The renderer's first frame (on resume) subscribes the engine's delegates to their messages.
		settle();
	}

	/** Runs the main looper (where the GL thread's events and frames run) until the GL thread has run what was queued. */
	static void settle() throws Exception {
		// Three rounds, each posting a marker to the GL thread and then running the main looper,
		// so work one round queues on either thread runs in the next. await with a zero timeout
		// fails at once if the marker has not run.
		for (int i = 0; i < 3; i++) {
			CountDownLatch latch = new CountDownLatch(1);
			MapFragment.runOnGlThread(latch::countDown);
			ShadowLooper.idleMainLooper();
			assertTrue(latch.await(0, TimeUnit.SECONDS));
		}
	}

	/** Runs the UI thread's messages until the condition holds, as a background task's result reaches it. */
	static void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
		// At most 100 tries 50 ms apart, about five seconds, before the final assertion fails.
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Adds a waypoint as the app's add paths do (RouteManager.oglAddWaypoint with the waypoint's JSON). */
	static String waypoint(String id, String name, double lat, double lon) {
		// id and name go in without escaping, so they must hold no quote or backslash; lat and lon
		// use Java's double formatting, e.g. 46.238.
		return "{\"waypoint_id\":\"" + id + "\",\"waypoint_name\":\"" + name + "\",\"waypoint_latitude\":" + lat
				+ ",\"waypoint_longitude\":" + lon + "}";
	}

	void add(String id, String name, double lat, double lon) throws Exception {
		// settle follows so the route panel has the new waypoint before the caller reads it.
		RouteManager.oglAddWaypoint(waypoint(id, name, lat, lon));
		settle();
	}

	void click(int id) throws Exception {
		activity.findViewById(id).performClick();
		settle();
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	TouchListView list() {
		return (TouchListView) activity.findViewById(android.R.id.list);
	}

	WaypointAdapter adapter() {
		return (WaypointAdapter) list().getAdapter();
	}

	/** The row the list shows at position. */
	View row(int position) {
		// A null convertView asks the adapter for a new row, not the one on screen, so each call
		// reads the adapter's current data.
		return adapter().getView(position, null, list());
	}

	/** The view with this id in the newest window shown (a popup over the map). */
	static View inNewestWindow(int id) throws Exception {
		// mViews is the framework's list of window root views in the order they were added. The
		// last one is the newest window, and an empty list would throw.
		java.lang.reflect.Field views = Class.forName("android.view.WindowManagerGlobal").getDeclaredField("mViews");
		views.setAccessible(true);
		java.util.List<?> roots = (java.util.List<?>) views.get(android.view.WindowManagerGlobal.getInstance());
		return ((View) roots.get(roots.size() - 1)).findViewById(id);
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
