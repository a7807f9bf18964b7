/*
 * Checks the map's direct-to-nearest-airport action on the phone's tab screen against a real
 * waypoint database. Before each test, setup copies waypoints.db and, when the helper does not
 * count it as installed, pads and records the copy so that it does. Only then does the activity
 * start, so the map opens with waypoints. Each test sends a position fix, calls
 * directToNearestAirport and runs the main looper so the route panel and toast are updated before
 * the assertions read them. The second test relies on the order of its two fixes: the target set
 * by the first is still shown after the second finds nothing.
 */
package com.daltalio.airnavigation.nearest;

import static com.daltalio.airnavigation.MapScreen.fix;
import static com.daltalio.airnavigation.MapScreen.send;
import static com.daltalio.airnavigation.MapScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.daltalio.airnavigation.Device;
import com.daltalio.airnavigation.MapScreen;
import com.daltalio.airnavigation.MapTabActivity;
import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.flightrecorder.DatabaseHelper;
import com.daltalio.airnavigation.startup.CopyWmmTask;
import com.daltalio.airnavigation.waypoints.WaypointDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NearestAirportTest {

	MapTabActivity activity;

	@Before
	public void mapScreenWithWaypoints() throws Exception {
		Device.prepare();
		// start-up's copy of waypoints.db out of the expansion file
		WaypointDatabase db = new WaypointDatabase(RuntimeEnvironment.getApplication());
		// Copies waypoints.db first. isInstalled, checked next, decides whether the padding below
		// is needed, so when the copy already counts as complete the whole block is skipped.
		db.copyDatabase(new CopyWmmTask(null, null), false);
		if (!db.isInstalled()) {
			// The helper takes a copy as installed once it has the size it expects of waypoints.db, the shipped
			// 159 MB: the small test copy is padded
			// to that size, sparse, past the end SQLite reads, and recorded as the copier records it.
			Method pathFor = DatabaseHelper.class.getDeclaredMethod("pathFor", boolean.class);
			// Both methods are looked up by reflection and made accessible. pathFor is declared on
			// DatabaseHelper but invoked on db, which works only because WaypointDatabase is a
			// DatabaseHelper.
			Method expected = WaypointDatabase.class.getDeclaredMethod("getAssetVersion");
			pathFor.setAccessible(true);
			expected.setAccessible(true);
			File copy = new File((String) pathFor.invoke(db, false));
			// The Integer that getAssetVersion returns serves both as the file length and as the
			// value recorded in preferences, so the two always agree.
			int size = (Integer) expected.invoke(db);
			try (RandomAccessFile file = new RandomAccessFile(copy, "rw")) {
				// setLength only sets the length: it grows the copy to size without writing the
				// new bytes, and would cut the file if it were already longer.
				file.setLength(size);
			}
			// Keyed by the file's name in the "databases" preferences; commit writes at once, so
			// the record is there before the activity starts.
			RuntimeEnvironment.getApplication().getSharedPreferences("databases", 0).edit().putLong(copy.getName(), size).commit();
		}
		// The helper is not left open while the activity runs.
		db.close();
		activity = MapScreen.start(MapTabActivity.class);
	}

	@Test
	public void directToTheNearestAirport() {
		// Over the Bussy heliport, 1.4 km from Lausanne's airfield: the heliport is nearer but is no airport.
		send(activity, fix(46.55, 6.6, 800, 40, 0, 10), 1000);
		MapScreen.map(activity).directToNearestAirport();
		// Runs the main looper so the work directToNearestAirport posts, the panel update and the
		// toast, has happened before the assertions.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("LSGL", text(activity, R.id.waypoint_id));
		assertEquals("LAUSANNE BLECHERETTE", text(activity, R.id.waypoint_name));
		// The distance to the target is shown in nautical miles with one decimal.
		assertEquals("0.7 nm", text(activity, R.id.dis));
		assertEquals("Direct route to LAUSANNE BLECHERETTE", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noAirportWithin300Km() {
		// Marseille: Lyon Bron (272 km) is nearer than Annecy (298 km); both are within 300 km.
		send(activity, fix(43.3, 5.4, 100, 40, 0, 10), 1000);
		MapScreen.map(activity).directToNearestAirport();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("LFLY", text(activity, R.id.waypoint_id));

		// The Balearic Sea: nothing within 300 km.
		send(activity, fix(41.0, 4.0, 100, 40, 0, 10), 1000);
		MapScreen.map(activity).directToNearestAirport();
		shadowOf(Looper.getMainLooper()).idle();
		// Nothing in range gives a toast instead of a new route.
		assertEquals("No airport available next to your position", ShadowToast.getTextOfLatestToast());
		// The target from the Marseille fix is still shown: a search that finds nothing leaves the
		// panel as it was.
		assertEquals("LFLY", text(activity, R.id.waypoint_id));
	}
}
