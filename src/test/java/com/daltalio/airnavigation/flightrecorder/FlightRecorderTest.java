/*
 * Tests the map's flight recorder panel against a database copied from the app's assets. It covers
 * recording GPS fixes, listing, loading, replaying and deleting flights, replay speed, the seek
 * bar, and keeping the loaded flight across a new process. Fixes go in through Robolectric's
 * location manager or straight into the content provider. Replay reaches the tracker on its own
 * timing, so tests poll GpsTracker.fixTime while waitFor advances the main looper in step with
 * real time.
 */
package com.daltalio.airnavigation.flightrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.Device;
import com.daltalio.airnavigation.MapActivity;
import com.daltalio.airnavigation.NewProcess;
import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.tracking.GpsTracker;
import com.daltalio.airnavigation.ui.MapFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.time.Instant;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class FlightRecorderTest {
	/**
	 * Epoch milliseconds of the first fix. Every fix sits at T0 plus a whole number of intervals,
	 * so tests can wait for exact fixTime values.
	 */
	private static final long T0 = 1700000000000L;
	private ActivityController<MapActivity> controller;
	private MapActivity activity;
	private GpsTracker tracker;

	@Before
	public void mapScreen() throws Exception {
		Device.prepare();
		NewProcess.start();
		// The database file is put in place before the activity is built.
		installDatabase();
		controller = Robolectric.buildActivity(MapActivity.class).setup();
		activity = controller.get();
		tracker = AirApplication.getGpsTracker();
		// the map's menu opens the recorder panel
		((MapFragment) activity.d().a("map")).a(new RoboMenuItem(R.id.flight_recorder));
	}

	@After
	public void closeMapScreen() {
		// Each test ends with pause, stop and destroy. The preferences test destroys its first
		// activity itself and builds a new controller, which is the one closed here.
		controller.pause().stop().destroy();
	}

	@Test
	public void recordsListsReplaysAndDeletesAFlight() throws Exception {
		assertEquals(View.VISIBLE, activity.findViewById(R.id.flightRecorderContainer).getVisibility());
		ToggleButton record = activity.findViewById(R.id.buttonRecordFlightRecorder);
		// The first click starts recording: three fixes a second apart, each 0.1 degree further
		// and 100 m higher than the last.
		record.performClick();
		for (int i = 0; i < 3; i++) {
			fix(46.5 + i * 0.1, 6.6 + i * 0.1, 1000 + i * 100, T0 + i * 1000);
		}
		record.performClick();
		fix(47.5, 7.5, 3000, T0 + 9000); // not recorded

		ListView list = openList();
		assertEquals(1, list.getAdapter().getCount());
		// Clicking the item loads the flight. Dismissing the dialog returns to the panel, where
		// the play button now shows.
		shadowOf(list).performItemClick(0);
		ShadowDialog.getLatestDialog().dismiss();

		ToggleButton play = activity.findViewById(R.id.buttonPlayFlightRecorder);
		assertEquals(View.VISIBLE, play.getVisibility());
		play.performClick();
		// The toggle unchecks itself when replay has passed the last fix, so its state marks the
		// end.
		waitFor(() -> !play.isChecked(), 8000);
		// the last recorded fix drives the GPS tracker (which keeps latitude and longitude swapped)
		assertEquals(T0 + 2000, tracker.fixTime, 0);
		assertEquals(6.8, tracker.currentPoint.latitude, 1e-9);
		assertEquals(46.7, tracker.currentPoint.longitude, 1e-9);
		assertEquals(1200, tracker.altitude, 1e-9);
		assertEquals(AirApplication.getMapViewport().settings.formatHeight(1200),
				((TextView) activity.findViewById(R.id.alt_msl)).getText().toString());

		list = openList();
		// Deleting from the row removes the flight from both the adapter and the database.
		list.getChildAt(0).findViewById(R.id.delete).performClick();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, FlightRecorderDao.queryFlightIds(activity.getContentResolver()).getCount());
	}

	@Test
	public void replaySpeedScalesTheTimeBetweenFixesAndSeekJumps() throws Exception {
		insertFlight("speed", 10, 2000);
		loadOnlyFlight();
		Button faster = activity.findViewById(R.id.buttonIncSpeed);
		Button slower = activity.findViewById(R.id.buttonDecSpeed);
		faster.performClick();
		assertEquals("4x +", faster.getText().toString());
		ToggleButton play = activity.findViewById(R.id.buttonPlayFlightRecorder);
		play.performClick();
		// x2: fixes recorded 2 s apart come 1 s apart
		long gap = gapBetween(T0 + 2 * 2000, T0 + 5 * 2000);
		assertTrue("x2, three gaps: " + gap, gap >= 2500 && gap < 4500);
		slower.performClick();
		assertEquals("2x +", faster.getText().toString());
		// /2: 2 s apart again (the new speed applies from the next recorded gap)
		gap = gapBetween(T0 + 6 * 2000, T0 + 8 * 2000);
		assertTrue("x1, two gaps: " + gap, gap >= 3500 && gap < 6000);
		waitFor(() -> !play.isChecked(), 5000);

		// replayed again, and the seek bar dragged to the fourth fix: the sixth comes 2 s later, not 10 s
		play.performClick();
		waitFor(() -> tracker.fixTime == T0, 2000);
		SeekBar seek = activity.findViewById(R.id.seekBarFlight);
		SeekBar.OnSeekBarChangeListener user = shadowOf(seek).getOnSeekBarChangeListener();
		// The listener is driven as a drag would drive it: start tracking, move to progress 3 (the
		// fourth fix), then stop tracking.
		user.onStartTrackingTouch(seek);
		seek.setProgress(3);
		user.onStopTrackingTouch(seek);
		long start = wallClock();
		waitFor(() -> tracker.fixTime == T0 + 5 * 2000, 12000);
		gap = wallClock() - start;
		// The upper bound rules out the replay still running through the ten seconds from the
		// first fix to the sixth.
		assertTrue("seek " + gap, gap >= 1500 && gap < 5500);
	}

	@Test
	public void loadedFlightIsKeptInThePanelsPreferences() throws Exception {
		insertFlight("kept", 4, 1000);
		loadOnlyFlight();
		// The activity is destroyed before the preferences are read, so the check covers what the
		// panel kept as it closed.
		controller.pause().stop().destroy();
		SharedPreferences prefs = activity.getSharedPreferences("FlightRecorderManager", Context.MODE_PRIVATE);
		assertEquals("kept", prefs.getString("flightId", null));

		NewProcess.start();
		controller = Robolectric.buildActivity(MapActivity.class).setup();
		activity = controller.get();
		// After the reset and a new activity, the kept flight is loaded again without a list pick.
		// The seek bar's max equals its four fixes.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonPlayFlightRecorder).getVisibility());
		assertEquals(4, ((SeekBar) activity.findViewById(R.id.seekBarFlight)).getMax());
	}

	/** Wall-clock time, in ms, between the tracker receiving the fixes recorded at from and at to. */
	private long gapBetween(long from, long to) throws Exception {
		// Waiting for the from fix first means timing starts when that fix arrives, not when the
		// method is called.
		waitFor(() -> tracker.fixTime == from, 8000);
		long start = wallClock();
		waitFor(() -> tracker.fixTime == to, 8000);
		return wallClock() - start;
	}

	private void insertFlight(String id, int fixes, long interval) {
		for (int i = 0; i < fixes; i++) {
			ContentValues values = new ContentValues();
			values.put(FlightColumn.FLIGHT_ID.toString(), id);
			// TIMESTAMP is stored as a double in ms. LON and LAT move by 0.01 per fix, while
			// altitude and bearing stay fixed.
			values.put(FlightColumn.TIMESTAMP.toString(), (double) (T0 + i * interval));
			values.put(FlightColumn.LON.toString(), 6.0 + i * 0.01);
			values.put(FlightColumn.LAT.toString(), 46.0 + i * 0.01);
			values.put(FlightColumn.ALTITUDE.toString(), 1000.0);
			values.put(FlightColumn.BEARING.toString(), 90f);
			activity.getContentResolver().insert(FlightColumn.contentUri, values);
		}
	}

	private void loadOnlyFlight() {
		ListView list = openList();
		shadowOf(list).performItemClick(0);
		ShadowDialog.getLatestDialog().dismiss();
	}

	private ListView openList() {
		activity.findViewById(R.id.buttonListFlightRecorder).performClick();
		ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listRecordedFlights);
		// populateItems makes the ListView build its child rows, which item clicks and getChildAt
		// rely on.
		shadowOf(list).populateItems();
		return list;
	}

	/** A GPS fix through the device's location manager, a second after the last one. */
	private void fix(double lat, double lon, double alt, long time) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setAltitude(alt);
		location.setTime(time);
		// The looper's clock moves one second before the fix is simulated. Idling afterwards runs
		// the posted listener work before the caller reads state.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the replay thread run while the main looper's clock follows the wall clock. */
	static void waitFor(BooleanSupplier condition, long timeoutMs) throws Exception {
		long start = wallClock();
		long last = start;
		// Each pass sleeps 10 ms, then idles the main looper by exactly the real time that passed,
		// so delayed posts fire close to when they would on a device. The timeout is checked
		// before each sleep.
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", last - start < timeoutMs);
			Thread.sleep(10);
			long now = wallClock();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
			last = now;
		}
	}

	/** The wall clock (System's clock is the looper's under Robolectric). */
	static long wallClock() {
		return Instant.now().toEpochMilli();
	}

	/** Start-up's copy of the empty flight recorder database (assets/FlightRecorder.db). */
	static void installDatabase() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The target is the databases folder under the external cache. mkdirs creates it if it is
		// missing, and does nothing if it exists.
		File target = new File(new File(context.getExternalCacheDir(), "databases"), "FlightRecorder.db");
		target.getParentFile().mkdirs();
		// try-with-resources closes both streams even if the copy throws.
		try (InputStream in = context.getAssets().open("FlightRecorder.db"); OutputStream out = new FileOutputStream(target)) {
			in.transferTo(out);
		}
	}
}
