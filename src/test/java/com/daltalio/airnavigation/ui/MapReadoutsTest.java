/*
 * Checks the map screen's data bar and leg bar against simulated GPS locations: altitude, ground
 * speed, track, coordinates, accuracy icon and bar colour, plus distance, ETE, ETA and bearing to
 * a direct-to target. Every test starts a MapTabActivity after Device.prepare(); MapScreen.send
 * delivers a location built by MapScreen.fix, and text reads a view's text. Unit, coordinate
 * format and north reference are changed by writing the "settings" shared preferences, which the
 * running screen follows. The GpsTracker reached through AirApplication holds the last accepted
 * position, altitude and magnetic declination that the readouts are formatted from.
 */
package com.daltalio.airnavigation.ui;

import static com.daltalio.airnavigation.MapScreen.fix;
import static com.daltalio.airnavigation.MapScreen.send;
import static com.daltalio.airnavigation.MapScreen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.hardware.GeomagneticField;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ImageView;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.Device;
import com.daltalio.airnavigation.MapScreen;
import com.daltalio.airnavigation.MapTabActivity;
import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.tracking.GpsTracker;
import com.daltalio.airnavigation.units.CoordinateFormat;
import com.daltalio.airnavigation.units.DistanceUnit;
import com.daltalio.airnavigation.units.HeightUnit;
import com.daltalio.airnavigation.units.NorthReference;

import com.daltalio.airnavigation.jniwrapper.RouteManager;
import engine.ShadowRouteManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MapReadoutsTest {

	/**
	 * Replaced in legRestoredFromTheEngineRouteOnResume by the activity AirApplication reports as
	 * current.
	 */
	MapTabActivity activity;

	@Before
	public void mapScreen() throws Exception {
		Device.prepare();
		activity = MapScreen.start(MapTabActivity.class);
	}

	@Test
	public void gpsFixFillsTheDataBar() {
		// decimal degrees (the engine's settings store starts empty: its first format is DMS)
		settings().edit().putInt("coordinateMode", CoordinateFormat.DD.ordinal()).commit();
		// Geneva, 500 m, 50 m/s, track 45 true, accuracy 10 m
		send(activity, fix(46.2381, 6.109, 500, 50, 45, 10), 1000);

		GpsTracker tracker = AirApplication.getGpsTracker();
		// The point keeps the longitude 6.109 in its latitude field, the app's swapped order.
		assertEquals(6.109, tracker.currentPoint.latitude, 1e-9);
		assertEquals(500, tracker.altitude, 1e-9);
		// 500 m / 0.3048 = 1640.42 ft, shown to one decimal; 50 m/s × 3600 / 1852 = 97.19 kts.
		assertEquals("1640.4 ft", text(activity, R.id.alt_msl));
		assertEquals("97.2 kts", text(activity, R.id.gs_value));
		// Decimal degrees show four decimals, so 6.109 becomes 6.1090.
		assertEquals("Lon 6.1090", text(activity, R.id.lon));
		assertEquals("Lat 46.2381", text(activity, R.id.lat));
		assertEquals(R.drawable.acc_4, shadowOf(((ImageView) activity.findViewById(R.id.gpsStatus)).getDrawable()).getCreatedFromResId());
		assertEquals(0xBF000D00, ((ColorDrawable) activity.findViewById(R.id.mapBottomBar).getBackground()).getColor());
	}
	@Test
	public void dmsCarriesRoundedSecondsIntoMinutes() {
		settings().edit().putInt("coordinateMode", CoordinateFormat.DMS.ordinal()).commit();
		// As a double, 46.3 is a shade under 46.3, so its minutes come out as 17 and its seconds
		// as 59.99..., which round to 60; that 60 must carry into 18'00'' rather than show
		// 17'60''.
		send(activity, fix(46.3, 6.109, 500, 50, 45, 10), 1000);
		assertEquals("N 046\u00b018'00''", text(activity, R.id.lat));
	}

	@Test
	public void trackIsMagneticOrTrueAsSet() {
		// magnetic north (the engine's settings store starts empty: its first choice is true north)
		settings().edit().putInt("trkMagnetic", NorthReference.MAGNETIC.ordinal()).commit();
		send(activity, fix(46.2381, 6.109, 500, 50, 45, 10), 1000);
		double declination = AirApplication.getGpsTracker().magneticDeclination;
		// Geneva's declination, a few degrees east (World Magnetic Model)
		assertEquals(new GeomagneticField(46.2381f, 6.109f, 0f, System.currentTimeMillis()).getDeclination(), declination, 0.01);
		// The declination is east and so positive here, which the range confirms along with its
		// size.
		assertTrue(declination > 1 && declination < 6);
		// Magnetic track is true track less the east declination, truncated by the int cast: a
		// declination of 3.2 gives (int) 41.8, shown as 41°.
		assertEquals((int) (45 - declination) + "\u00b0", text(activity, R.id.trk));

		// Back on true north, the next location shows the plain 45.
		settings().edit().putInt("trkMagnetic", NorthReference.TRUE.ordinal()).commit();
		send(activity, fix(46.2381, 6.109, 500, 50, 45, 10), 1000);
		assertEquals("45\u00b0", text(activity, R.id.trk));
	}

	@Test
	public void fixesCloserThan650msAreDropped() {
		send(activity, fix(46.2381, 6.109, 500, 50, 45, 10), 1000);
		// Taking the third argument as the time since the last send, this one comes 600 ms after
		// the kept location, under 650 ms, so it is dropped: the 500 m stays in the bar and in the
		// tracker.
		send(activity, fix(46.2381, 6.109, 1000, 50, 45, 10), 600);
		assertEquals("1640.4 ft", text(activity, R.id.alt_msl));
		assertEquals(500, AirApplication.getGpsTracker().altitude, 1e-9);
		// 100 ms more puts this one 700 ms after the kept one, so its 1000 m is taken: 1000 /
		// 0.3048 = 3280.8 ft.
		send(activity, fix(46.2381, 6.109, 1000, 50, 45, 10), 100);
		assertEquals("3280.8 ft", text(activity, R.id.alt_msl));
	}

	@Test
	public void altitudeFromNmeaGgaWhenTheFixDisagrees() {
		GpsTracker tracker = AirApplication.getGpsTracker();
		// MSL 600 m, geoid separation 48 m: the fix's 500 m is 52 m off, so the GGA altitude is shown.
		tracker.onNmeaReceived(0, "$GPGGA,120000,4614.286,N,00606.540,E,1,08,0.9,600.0,M,48.0,M,,*47");
		send(activity, fix(46.2381, 6.109, 500, 50, 45, 10), 1000);
		// 600 / 0.3048 = 1968.5 ft, the GGA height rather than the location's 500 m.
		assertEquals("1968.5 ft", text(activity, R.id.alt_msl));
	}

	@Test
	public void altitudeFromTheFixWhenGgaAgrees() {
		GpsTracker tracker = AirApplication.getGpsTracker();
		// 549 m less the 48 m separation is 501 m, 1 m from the location's 500 m, so the
		// location's own altitude stays: 1640.4 ft.
		tracker.onNmeaReceived(0, "$GPGGA,120000,4614.286,N,00606.540,E,1,08,0.9,549.0,M,48.0,M,,*47");
		send(activity, fix(46.2381, 6.109, 500, 50, 45, 10), 1000);
		assertEquals("1640.4 ft", text(activity, R.id.alt_msl));
	}

	@Test
	public void accuracyPicksIconAndBarColour() {
		// A 30 m accuracy picks acc_3 but keeps the bar colour that 10 m gives.
		send(activity, fix(46.2381, 6.109, 500, 50, 45, 30), 1000);
		assertEquals(R.drawable.acc_3, shadowOf(((ImageView) activity.findViewById(R.id.gpsStatus)).getDrawable()).getCreatedFromResId());
		assertEquals(0xBF000D00, ((ColorDrawable) activity.findViewById(R.id.mapBottomBar).getBackground()).getColor());
		// At 60 m the icon drops to acc_2 and the bar takes another colour.
		send(activity, fix(46.2381, 6.109, 500, 50, 45, 60), 1000);
		assertEquals(R.drawable.acc_2, shadowOf(((ImageView) activity.findViewById(R.id.gpsStatus)).getDrawable()).getCreatedFromResId());
		assertEquals(0xBF2E1A00, ((ColorDrawable) activity.findViewById(R.id.mapBottomBar).getBackground()).getColor());
	}

	@Test
	public void providerOffClearsTheDataBar() {
		send(activity, fix(46.2381, 6.109, 500, 50, 45, 10), 1000);
		LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		// Disabling the provider reaches the screen through a posted callback, so the looper is
		// idled; every readout then falls back to "-" and the icon to acc_0.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("-", text(activity, R.id.alt_msl));
		assertEquals("-", text(activity, R.id.gs_value));
		assertEquals("-", text(activity, R.id.trk));
		assertEquals(R.drawable.acc_0, shadowOf(((ImageView) activity.findViewById(R.id.gpsStatus)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void unitChangeReachesTheFormatter() {
		send(activity, fix(46.2381, 6.109, 500, 50, 45, 10), 1000);
		activity.directRouteTo(8.5555, 47.4582, "LSZH", "ZURICH", false, null);
		// 230314 m / 1852 = 124.36, shown as 124.4 nm.
		assertEquals("124.4 nm", text(activity, R.id.dis));

		// Distance is reformatted on the settings change alone (230314 / 1000 = 230.3 km); speed
		// and height wait for a new location: 50 m/s × 3.6 = 180.0 km/h, and 500 m stays 500.0 m.
		settings().edit().putInt("units", DistanceUnit.KM.ordinal()).putInt("heightUnit", HeightUnit.METERS.ordinal()).commit();
		assertEquals("230.3 km", text(activity, R.id.dis));
		send(activity, fix(46.2381, 6.109, 500, 50, 45, 10), 1000);
		assertEquals("180.0 km/h", text(activity, R.id.gs_value));
		assertEquals("500.0 m", text(activity, R.id.alt_msl));
	}

	@Test
	public void legBarForADirectToTarget() {
		settings().edit().putInt("trkMagnetic", NorthReference.MAGNETIC.ordinal()).commit();
		send(activity, fix(46.2381, 6.109, 500, 50, 45, 10), 1000);
		long before = System.currentTimeMillis();
		activity.directRouteTo(8.5555, 47.4582, "LSZH", "ZURICH", false, null);

		assertEquals("LSZH", text(activity, R.id.waypoint_id));
		assertEquals("ZURICH", text(activity, R.id.waypoint_name));
		assertEquals("124.4 nm", text(activity, R.id.dis));
		// 230314 m at 50 m/s
		assertEquals("1:16:46", text(activity, R.id.ete));
		// the time of day now plus the ETE
		SimpleDateFormat time = new SimpleDateFormat("HH:mm:ss", Locale.US);
		String eta = text(activity, R.id.eta);
		// The ETA may match the clock read before or after directRouteTo, so a second boundary
		// crossed during the call does not fail the test; 4606000 ms is the ETE.
		assertTrue(eta, eta.equals(time.format(new Date(before + 4606000))) || eta.equals(time.format(new Date(System.currentTimeMillis() + 4606000))));
		// Geneva to Zurich is 53 degrees true; magnetic as set above.
		double declination = AirApplication.getGpsTracker().magneticDeclination;
		// The bearing is truncated by the int cast, as the track is.
		assertEquals((int) (53.013 - declination) + "\u00b0", text(activity, R.id.brg));
		settings().edit().putInt("trkMagnetic", NorthReference.TRUE.ordinal()).commit();
		send(activity, fix(46.2381, 6.109, 500, 50, 45, 10), 1000);
		// On true north again, the next location shows the unconverted 53°.
		assertEquals("53\u00b0", text(activity, R.id.brg));
	}

	@Test
	public void etaIsADashBeyond24Hours() {
		// 230 km at 2.5 m/s is about 25.6 h
		send(activity, fix(46.2381, 6.109, 500, 2.5f, 45, 10), 1000);
		activity.directRouteTo(8.5555, 47.4582, "LSZH", "ZURICH", false, null);
		// 230314 / 2.5 = 92125.6 s, beyond the 86400 s of 24 hours, so ETE and ETA both show "-".
		assertEquals("-", text(activity, R.id.ete));
		assertEquals("-", text(activity, R.id.eta));
		// at 3 m/s it is 21.3 h
		send(activity, fix(46.2381, 6.109, 500, 3f, 45, 10), 1000);
		// 230314 / 3 = 76771.3 s = 21 h 19 min 31 s, under a day, so it shows again.
		assertEquals("21:19:31", text(activity, R.id.ete));
	}

	@Test
	public void legRestoredFromTheEngineRouteOnResume() {
		// Puts the target into the engine route without going through the screen, whose leg bar
		// stays "-".
		RouteManager.addWaypoint("{\"waypoint_id\":\"LSGS\",\"waypoint_name\":\"SION\",\"waypoint_longitude\":7.3267,\"waypoint_latitude\":46.2196}");
		RouteManager.setTargetWaypointIndex(0);
		send(activity, fix(46.2381, 6.109, 500, 50, 45, 10), 1000);
		assertEquals("-", text(activity, R.id.dis));

		// A newly set-up MapTabActivity reads the engine route when it starts and shows the leg to
		// LSGS, 50.6 nm from Geneva.
		Robolectric.buildActivity(MapTabActivity.class).setup().get();
		activity = (MapTabActivity) AirApplication.getCurrentActivity();
		send(activity, fix(46.2381, 6.109, 500, 50, 45, 10), 1000);
		assertEquals("LSGS", text(activity, R.id.waypoint_id));
		assertEquals("50.6 nm", text(activity, R.id.dis));
	}

	private android.content.SharedPreferences settings() {
		// The "settings" preferences the screen listens to; a commit here is picked up by the
		// running activity.
		return activity.getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
	}
}
