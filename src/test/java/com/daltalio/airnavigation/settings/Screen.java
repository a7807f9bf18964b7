/*
 * Helpers for the settings tests that start the tablet map screen and drive it as a user would.
 * Every action that changes the screen (click, back, choose) ends with idle. idle runs the main
 * looper, waits for the map's GL thread and runs the looper again, so a test can read views and
 * stored values right after. The screen on top is found by fragment tag, Details before dialog,
 * and clicks fall back to it when the activity has no such view.
 */
package com.daltalio.airnavigation.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.daltalio.airnavigation.Device;
import com.daltalio.airnavigation.MapActivity;
import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.ui.MapFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The map screen as a user drives it: its buttons, the screen shown on top ("dialog" or "Details") and the choice dialogs. */
public final class Screen {

	/** The tablet's map screen (MapActivity) on a prepared device. */
	public static ActivityController<MapActivity> startMap() throws Exception {
		// Device.prepare runs before the activity is built. setup takes the activity through
		// create, start and resume, and idle then runs what these queued.
		Device.prepare();
		ActivityController<MapActivity> map = Robolectric.buildActivity(MapActivity.class).setup();
		idle();
		return map;
	}

	/** Runs what waits on the main looper and on the map's GL thread. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
		// The latch is posted to the GL thread after the first idle; once it counts down, the GL
		// thread has run everything queued before it.
		java.util.concurrent.CountDownLatch gl = new java.util.concurrent.CountDownLatch(1);
		MapFragment.runOnGlThread(gl::countDown);
		shadowOf(Looper.getMainLooper()).idle();
		try {
			// Waits up to five seconds, unlike RouteScreen.settle's zero, and fails the test if
			// the GL thread has not run the marker by then.
			if (!gl.await(5, java.util.concurrent.TimeUnit.SECONDS)) {
				throw new AssertionError("the GL thread does not run its events");
			}
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		// A last idle runs what the GL thread posted back to the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen shown on top of the map: a dialog, or the phone's details pane. */
	public static Fragment top(FragmentActivity activity) {
		Fragment details = activity.d().a("Details");
		// Details takes precedence when both tags are present; with neither, the result is null
		// and view then throws.
		return details != null ? details : activity.d().a("dialog");
	}

	public static View view(FragmentActivity activity) {
		return top(activity).u();
	}

	public static String title(FragmentActivity activity) {
		return ((TextView) view(activity).findViewById(R.id.custom_title)).getText().toString();
	}

	/** Clicks a view of the activity or, when not there, of the screen on top. */
	public static void click(FragmentActivity activity, int id) {
		View v = activity.findViewById(id);
		if (v == null) {
			// If neither the activity nor the top screen has the id, v is null and performClick
			// throws.
			v = view(activity).findViewById(id);
		}
		v.performClick();
		idle();
	}

	/** Back to the screen below (the back stack pops: the screen on top pauses). */
	public static void back(FragmentActivity activity) {
		activity.d().d();
		idle();
	}

	public static AlertDialog alert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Picks the item of the latest single-choice dialog. */
	public static void choose(int item) {
		// Acts on the latest alert, so the choice dialog must be the last one shown.
		shadowOf(alert()).clickOnItem(item);
		idle();
	}

	/**
	 * Only static helpers; no instances.
	 */
	private Screen() {
	}
}
