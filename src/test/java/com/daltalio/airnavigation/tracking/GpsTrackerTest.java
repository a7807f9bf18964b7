/*
 * A Robolectric test showing that opening the map screen registers the application's GpsTracker as
 * a GPS listener on the LocationManager. A fix handed to the tracker on another thread must reach
 * the tracker's own listeners only once the main looper runs, and then on the main thread.
 */
package com.daltalio.airnavigation.tracking;

import static com.daltalio.airnavigation.MapScreen.fix;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.Device;
import com.daltalio.airnavigation.MapScreen;
import com.daltalio.airnavigation.MapTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GpsTrackerTest {

	@Test
	public void mapScreenStartsTheSessionAndListenersHearOnTheUiThread() throws Exception {
		Device.prepare();
		MapTabActivity activity = MapScreen.start(MapTabActivity.class);
		GpsTracker tracker = AirApplication.getGpsTracker();
		LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		assertTrue(shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).contains(tracker));

		List<Thread> heardOn = new ArrayList<>();
		tracker.addListener(new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				heardOn.add(Thread.currentThread());
			}
		});
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// a fix delivered on another thread (a replay, a GPS binder thread)
		Thread gps = new Thread(() -> tracker.onLocationChanged(fix(46.2381, 6.109, 500, 50, 45, 10)));
		gps.start();
		gps.join();
		// After join the listener has still not run, so the tracker does not call its listeners on
		// the caller's thread; the idle then delivers exactly one call, on the main looper's
		// thread.
		assertEquals(0, heardOn.size());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, heardOn.size());
		assertEquals(Looper.getMainLooper().getThread(), heardOn.get(0));
	}
}
