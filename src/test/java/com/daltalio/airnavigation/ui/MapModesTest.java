/*
 * Drives the map screen under Robolectric to check its view modes: the pan-mode button cycling and
 * being stored, full screen on phone and tablet layouts, the loading bar, the map item size popup
 * and the map option hooks. Each test starts from Device.prepare(), launches an activity through
 * MapScreen and reads back view state, drawable resource ids and the "MapFragment" shared
 * preferences. Work the map hands to its GL thread is awaited with glThreadDone(), and main-thread
 * posts with the main looper's idle(). Persistence is checked by pausing so the state is written,
 * destroying, then building a fresh activity that must start in the stored mode.
 */
package com.daltalio.airnavigation.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.daltalio.airnavigation.Device;
import com.daltalio.airnavigation.MapActivity;
import com.daltalio.airnavigation.MapScreen;
import com.daltalio.airnavigation.MapTabActivity;
import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.jniwrapper.AirNavigationEnvironment;

import engine.ShadowAirNavigationEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MapModesTest {

	/**
	 * Runs before every test, so each activity starts on the device set-up that Device.prepare()
	 * leaves.
	 */
	@Before
	public void device() throws Exception {
		Device.prepare();
	}

	private static int background(View view) {
		// Gives the drawable resource id Robolectric recorded when the background was inflated, so
		// a mode can be compared with R.drawable ids.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/** Waits for the map's GL thread to have run what was queued on it. */
	private static void glThreadDone() throws InterruptedException {
		// Queues a countdown behind whatever the map already put on its GL thread; once it runs,
		// the earlier queued work has run too, since the thread takes its tasks in order.
		java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
		MapFragment.runOnGlThread(done::countDown);
		// Up to 200 rounds of 10 ms, about two seconds; each round idles the main looper so
		// main-thread tasks posted during the wait also run.
		for (int i = 0; i < 200 && done.getCount() > 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			done.await(10, java.util.concurrent.TimeUnit.MILLISECONDS);
		}
		// A latch still at 1 means the GL thread never reached it, and the test stops here rather
		// than asserting on stale state.
		assertEquals(0, done.getCount());
	}

	@Test
	public void followModeCyclesAndIsKept() throws Exception {
		// launch keeps the controller, so the test can drive pause, stop and destroy itself.
		ActivityController<MapTabActivity> screen = MapScreen.launch(MapTabActivity.class);
		View button = screen.get().findViewById(R.id.buttonPanMode);
		// north up when nothing was kept
		assertEquals(R.drawable.nord_up, background(button));
		// From north up, a tap goes to track up.
		button.performClick();
		assertEquals(R.drawable.track_up, background(button));

		// the engine reports a pan: free mode; a tap goes back to track up
		MapScreen.map(screen.get()).setFreeMode();
		assertEquals(R.drawable.panned, background(button));
		button.performClick();
		assertEquals(R.drawable.track_up, background(button));

		// Pausing is what writes panMode; the stored 2 goes with the track-up mode showing at that
		// point.
		screen.pause();
		assertEquals(2, screen.get().getSharedPreferences("MapFragment", 0).getInt("panMode", -1));
		screen.stop().destroy();
		// A fresh activity built after the first is destroyed must read panMode back and show
		// track up rather than the north-up start.
		MapTabActivity next = Robolectric.buildActivity(MapTabActivity.class).setup().get();
		assertEquals(R.drawable.track_up, background(next.findViewById(R.id.buttonPanMode)));
	}

	@Test
	public void centringOnAPositionLeavesTheFollowMode() throws Exception {
		MapTabActivity activity = MapScreen.start(MapTabActivity.class);
		// Arguments are longitude then latitude, Zurich's; the centring is queued on the GL
		// thread, so the button is read only after glThreadDone().
		activity.onShowOnMap(8.5555, 47.4582);
		glThreadDone();
		assertEquals(R.drawable.panned, background(activity.findViewById(R.id.buttonPanMode)));
	}

	@Test
	public void fullScreenOnAPhoneHidesTheBottomBarAndIsKept() throws Exception {
		ActivityController<MapTabActivity> screen = MapScreen.launch(MapTabActivity.class);
		assertEquals(View.VISIBLE, screen.get().findViewById(R.id.mapBottomBar).getVisibility());
		MapScreen.map(screen.get()).toggleFullScreen();
		// The bottom bar's visibility changes in a main-looper post, so the looper is idled before
		// reading it.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, screen.get().findViewById(R.id.mapBottomBar).getVisibility());

		screen.pause();
		// isFullscreen is written on pause, like panMode.
		assertTrue(screen.get().getSharedPreferences("MapFragment", 0).getBoolean("isFullscreen", false));
		screen.stop().destroy();
		MapTabActivity next = Robolectric.buildActivity(MapTabActivity.class).setup().get();
		// The restored full screen is applied through posted work too.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, next.findViewById(R.id.mapBottomBar).getVisibility());
		MapScreen.map(next).toggleFullScreen();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, next.findViewById(R.id.mapBottomBar).getVisibility());
	}

	@Test
	public void fullScreenOnATabletWeighsTheMap() throws Exception {
		MapActivity activity = MapScreen.start(MapActivity.class);
		// a tablet screen opens in full screen: the map takes the whole width, the tools are hidden
		assertEquals(100, ((LinearLayout.LayoutParams) activity.findViewById(R.id.mapFragment).getLayoutParams()).weight, 0);
		assertEquals(View.GONE, activity.findViewById(R.id.linear_tools).getVisibility());
		MapScreen.map(activity).toggleFullScreen();
		// Leaving full screen gives the map a weight of 65 and shows the tools beside it.
		assertEquals(65, ((LinearLayout.LayoutParams) activity.findViewById(R.id.mapFragment).getLayoutParams()).weight, 0);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.linear_tools).getVisibility());
	}

	@Test
	public void loadingBarFollowsTheEngine() throws Exception {
		MapTabActivity activity = MapScreen.start(MapTabActivity.class);
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.loadingBar).getVisibility());
		// a waypoint filter change makes the engine reload its waypoint cache: the bar shows until it is done
		AirNavigationEnvironment.getInstance().setWaypointMaskPublic(3);
		// runOneTask runs only the first queued task, which shows the bar while the reload is
		// pending; idle() then runs the rest, and the bar goes back to invisible.
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.loadingBar).getVisibility());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.loadingBar).getVisibility());
	}

	@Test
	public void mapItemSizesComeFromTheEngineAndGoBack() throws Exception {
		// Set before start so the map reads 1.5 from the engine shadow when the size popup is
		// filled.
		ShadowAirNavigationEnvironment.scales[0] = 1.5;
		MapTabActivity activity = MapScreen.start(MapTabActivity.class);
		AirNavigationEnvironment.getInstance().setShowLabel(false);
		MapScreen.map(activity).showSizeSettings();
		// The size popup is the application's latest popup window.
		PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
		View sizes = popup.getContentView();

		assertEquals(60, ((SeekBar) sizes.findViewById(R.id.runwaySize)).getProgress());
		assertEquals(20, ((SeekBar) sizes.findViewById(R.id.aircraftSize)).getProgress());
		assertEquals(10, ((SeekBar) sizes.findViewById(R.id.waypointSize)).getProgress());
		assertEquals(10, ((SeekBar) sizes.findViewById(R.id.toponymeSize)).getProgress());
		assertEquals(40, ((SeekBar) sizes.findViewById(R.id.vectorLabelSize)).getProgress());
		// airspace labels off: no airspace size
		assertEquals(View.GONE, sizes.findViewById(R.id.airspaceSize).getVisibility());

		((SeekBar) sizes.findViewById(R.id.aircraftSize)).setProgress(30);
		((SeekBar) sizes.findViewById(R.id.toponymeSize)).setProgress(15);
		// The slider changes are handed to the GL thread; waiting makes the engine reads below see
		// their outcome.
		glThreadDone();
		assertEquals(1.5, AirNavigationEnvironment.getAircraftScale(), 1e-9);
		assertEquals(1.5, AirNavigationEnvironment.getToponymScale(), 1e-9);
		assertEquals(1.5, AirNavigationEnvironment.getRunwayScale(), 1e-9);
	}

	@Test
	public void mapOptionsHooks() throws Exception {
		MapTabActivity activity = MapScreen.start(MapTabActivity.class);
		MapFragment map = MapScreen.map(activity);
		// onToggled(false) sets the engine's background mode to 1 and onToggled(true) back to 0,
		// each through the GL thread.
		map.onToggled(false);
		glThreadDone();
		assertEquals("map background hidden", 1, ShadowAirNavigationEnvironment.backgroundMode);
		map.onToggled(true);
		glThreadDone();
		assertEquals(0, ShadowAirNavigationEnvironment.backgroundMode);

		// onChanged acts on the main thread with no wait: true shows the data bar padding, false
		// takes it out of layout.
		map.onChanged(true);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.dataBarPadding).getVisibility());
		map.onChanged(false);
		assertEquals(View.GONE, activity.findViewById(R.id.dataBarPadding).getVisibility());
	}
}
