/*
 * Exercises the HSI view on the tablet MapActivity: distance and bearing to a direct-to target,
 * course deviation and needle, the TO/FROM flag, the validity flag, the rose turning toward the
 * track, and the course ring angle kept in the "MapFragment" preferences. hsiTab builds the shared
 * state, a location over Geneva with Zurich as the target, and the tests read the view's fields
 * directly. Drag and drawing tests lay the view out at 400 × 400 first, so its centre sits at
 * (200, 200).
 */
package com.daltalio.airnavigation.views;

import static com.daltalio.airnavigation.MapScreen.fix;
import static com.daltalio.airnavigation.MapScreen.send;
import static com.daltalio.airnavigation.MapScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.LocationManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.Device;
import com.daltalio.airnavigation.MapActivity;
import com.daltalio.airnavigation.MapScreen;
import com.daltalio.airnavigation.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HsiTest {

	@Before
	public void device() throws Exception {
		Device.prepare();
	}

	/** The tablet screen (map, HSI and route side by side), a fix over Geneva and Zurich as the target. */
	private MapActivity hsiTab(float speed) throws Exception {
		MapActivity activity = MapScreen.start(MapActivity.class);
		send(activity, fix(46.2381, 6.109, 500, speed, 45, 10), 1000);
		activity.directRouteTo(8.5555, 47.4582, "LSZH", "ZURICH", false, null);
		// This location arrives with the target already set, so the HSI holds values taken against
		// Zurich at the given speed.
		send(activity, fix(46.2381, 6.109, 500, speed, 45, 10), 1000);
		return activity;
	}

	@Test
	public void hsiShowsDistanceBearingAndNeedle() throws Exception {
		MapActivity activity = hsiTab(50);
		HSI hsi = (HSI) activity.findViewById(R.id.hsi);

		assertEquals("LSZH", text(activity, R.id.nav));
		assertEquals("124.4 nm", text(activity, R.id.dist));
		// bearing 53 true, less the declination the HSI takes as its heading
		double declination = AirApplication.getGpsTracker().magneticDeclination;
		// About 50 degrees: 53.013 less a few degrees of declination.
		assertEquals(53.013 - declination, hsi.relativeBearing, 0.01);
		// 50 m/s counts as moving, while the 5 m/s of slowOrLostGpsFlagsTheHsiInvalid does not.
		assertTrue("valid: moving and in range", hsi.withinRange);
		// course ring at 0: the target is about 50 degrees right, the needle stops at 12
		assertEquals(hsi.relativeBearing, hsi.deviation, 1e-9);
		assertEquals(12, hsi.needleOffset, 1e-9);
		assertFalse("TO", hsi.isBehind);
	}

	@Test
	public void courseRingDraggedMovesTheNeedleAndIsKept() throws Exception {
		MapActivity activity = hsiTab(50);
		HSI hsi = (HSI) activity.findViewById(R.id.hsi);
		hsi.layout(0, 0, 400, 400);
		// One draw on the laid-out size before the gesture, as the screen would have done.
		hsi.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)));

		// A drag around the centre from 0 to 45 degrees (counter-clockwise, screen y down) turns the ring by 45.
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 200, 0);
		// The down point (300, 200) is 100 px right of the centre, angle 0; the move point is 100
		// px out at 45 degrees, with 100 × cos 45 = 70.71.
		MotionEvent move = MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 200 + 70.7107f, 200 - 70.7107f, 0);
		hsi.onScroll(down, move, 200 + 70.7107f - 300, -70.7107f);
		// With the ring at 45, the deviation is about 50 − 45 = 5, inside ±12, so the needle
		// equals it unclamped.
		double deviation = hsi.relativeBearing - 45;
		assertEquals(deviation, hsi.deviation, 0.01);
		assertEquals(deviation, hsi.needleOffset, 0.01);
		assertTrue(Math.abs(hsi.needleOffset) < 12);

		// the ring angle outlives the screen
		MapScreen.hsi(activity).w();
		assertEquals(45, activity.getSharedPreferences("MapFragment", 0).getFloat("HSIRingAngle", 0), 0.01);
	}

	@Test
	public void targetBehindShowsFrom() throws Exception {
		MapActivity activity = hsiTab(50);
		// A ring at 230 against a relative bearing near 50 puts the target about 180 degrees off
		// the course, on the FROM side.
		activity.getSharedPreferences("MapFragment", 0).edit().putFloat("HSIRingAngle", 230).commit();
		MapScreen.hsi(activity).v();
		// The stored angle is read after MapScreen.hsi(activity).v(), and the flag is recomputed
		// on the next location.
		send(activity, fix(46.2381, 6.109, 500, 50, 45, 10), 1000);
		HSI hsi = (HSI) activity.findViewById(R.id.hsi);
		assertTrue("FROM", hsi.isBehind);
		assertTrue(Math.abs(hsi.needleOffset) <= 12);
	}

	@Test
	public void slowOrLostGpsFlagsTheHsiInvalid() throws Exception {
		MapActivity activity = hsiTab(5);
		HSI hsi = (HSI) activity.findViewById(R.id.hsi);
		// At 5 m/s withinRange is false, yet the distance still shows; only losing the provider
		// clears it to "-".
		assertFalse(hsi.withinRange);
		assertEquals("124.4 nm", text(activity, R.id.dist));

		LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("-", text(activity, R.id.dist));
	}

	@Test
	public void roseTurnsADegreeAFrameTowardTheTrack() throws Exception {
		MapActivity activity = hsiTab(50);
		HSI hsi = (HSI) activity.findViewById(R.id.hsi);
		hsi.layout(0, 0, 400, 400);
		Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
		// The target rotation follows the 45 degree track.
		assertEquals(45, hsi.targetRotation);
		int before = hsi.currentRotation;
		hsi.draw(canvas);
		hsi.draw(canvas);
		// Each draw moves the current rotation one degree toward the target, so two draws add 2.
		assertEquals(before + 2, hsi.currentRotation);
	}

	@Test
	public void hsiHiddenAndShownOnTabletsFromTheRouteOptions() throws Exception {
		MapActivity activity = MapScreen.start(MapActivity.class);
		activity.findViewById(R.id.routeOptions).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.hideHSI).performClick();
		// Hiding gives the HSI weight 0 and the route fragment the whole 100.
		assertEquals(0, ((LinearLayout.LayoutParams) activity.findViewById(R.id.hsiFragment).getLayoutParams()).weight, 0);
		assertEquals(100, ((LinearLayout.LayoutParams) activity.findViewById(R.id.routeFragment).getLayoutParams()).weight, 0);

		// kept: the next screen starts with the HSI hidden
		activity = MapScreen.start(MapActivity.class);
		assertEquals(0, ((LinearLayout.LayoutParams) activity.findViewById(R.id.hsiFragment).getLayoutParams()).weight, 0);
		activity.findViewById(R.id.routeOptions).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.showHSI).performClick();
		// Showing gives the HSI back its weight of 50.
		assertEquals(50, ((LinearLayout.LayoutParams) activity.findViewById(R.id.hsiFragment).getLayoutParams()).weight, 0);
	}
}
