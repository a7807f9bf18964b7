/*
 * Robolectric tests of the airspace feature on the map screen. They cover tapped airspaces decoded
 * into the zones the application shows, a zone outline painted into a bitmap, the settings
 * dialog's checkboxes and altitude slider written into AirNavigationEnvironment, and the airspace
 * database copied from the assets and read through the content provider. Each test starts from a
 * fully set-up MapActivity and a drained main looper, and the settings helper opens the dialog and
 * returns its view. The label flag is set at once. The class mask, the altitude filter and the
 * elevation flag arrive through events run later on the main looper, the mask and filter only
 * after a pause, so those tests poll with await.
 */
package com.daltalio.airnavigation.zones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.Device;
import com.daltalio.airnavigation.MapActivity;
import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.jniwrapper.AirNavigationEnvironment;
import com.daltalio.airnavigation.startup.CopyWmmTask;
import com.daltalio.airnavigation.ui.DialogFragmentBase;
import com.daltalio.airnavigation.ui.MapFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.function.BooleanSupplier;

import engine.ShadowJavaObjectDelegate;

@RunWith(RobolectricTestRunner.class)
public class AirspacesTest {

	ActivityController<MapActivity> controller;
	MapActivity map;
	AirNavigationEnvironment env = AirNavigationEnvironment.getInstance();

	@Before
	public void mapScreen() throws Exception {
		Device.prepare();
		controller = Robolectric.buildActivity(MapActivity.class).setup();
		map = controller.get();
		// Runs whatever setup posted to the main looper before a test starts.
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The ogl* setters run on the map's GL thread (whose events run on the main looper). */
	static void await(BooleanSupplier done) throws InterruptedException {
		// Up to 200 rounds of draining the looper and sleeping 10 ms, about two seconds; the check
		// after the loop fails the test if the condition never became true.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			idle();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	View settings() {
		MapFragment.showAirportInfo();
		idle();
		// The fragment tagged "dialog" is the dialog that showAirportInfo opened, and u() returns
		// its view, so the ids below are found inside the dialog.
		return ((DialogFragmentBase) map.d().a("dialog")).u();
	}

	/** A shape as Zone reads it: a move and line commands, each a byte and two little-endian doubles. */
	static byte[] square(double x0, double y0, double x1, double y1) {
		// Five commands of 17 bytes each (one byte plus two 8-byte doubles) make 85 bytes; the
		// fifth corner repeats the first to close the outline, and only the first command gets
		// byte 1.
		ByteBuffer b = ByteBuffer.allocate(5 * 17).order(ByteOrder.LITTLE_ENDIAN);
		double[][] corners = {{x0, y0}, {x1, y0}, {x1, y1}, {x0, y1}, {x0, y0}};
		for (int i = 0; i < corners.length; i++) {
			b.put((byte) (i == 0 ? 1 : 0)).putDouble(corners[i][0]).putDouble(corners[i][1]);
		}
		return b.array();
	}

	static Zone[] shownZones() throws Exception {
		// zones is a private static field of AirApplication, so it is read by reflection with a
		// null receiver.
		Field zones = AirApplication.class.getDeclaredField("zones");
		zones.setAccessible(true);
		return (Zone[]) zones.get(null);
	}

	@Test
	public void tappedAirspacesAreParsedIntoZones() throws Exception {
		// NO_WRAP keeps line breaks out of the base64, since they would break the JSON string it
		// is pasted into.
		String ctr = Base64.encodeToString(square(6.0, 46.1, 6.3, 46.3), Base64.NO_WRAP);
		String danger = Base64.encodeToString(square(6.1, 46.2, 6.2, 46.25), Base64.NO_WRAP);

		ShadowJavaObjectDelegate.send("map_click_start", "{}");
		// The third shape is not valid base64 and is dropped; the other two must come out in the
		// order sent, CTR first.
		ShadowJavaObjectDelegate.send("map_view_airspaces_at_click_location", "{\"airspaces\":[{\"points\":\"" + ctr
				+ "\",\"zoneClass\":1},{\"points\":\"" + danger + "\",\"zoneClass\":13},{\"points\":\"not base64!\",\"zoneClass\":2}]}");
		idle();

		Zone[] zones = shownZones();
		assertEquals("the shape that does not decode is skipped", 2, zones.length);
		assertEquals(AirspaceZone.AIRSPACE_CLASS_CTR.index(), zones[0].getZoneClass());
		assertEquals(AirspaceZone.AIRSPACE_CLASS_DANGER.index(), zones[1].getZoneClass());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aZoneIsDrawnAsItsOutlineInItsClassColour() {
		Zone.initBitmap(100, 100);
		// 1 pixel a hundredth of a degree, from 6.0 E 46.0 N
		Zone.setReference(1, 6.0, 46.0, 1.0, 1.0, 100, 100);

		// The square spans 0.2 to 0.8 degrees past the reference on both axes, so pixels 20 to 80
		// either way up; (50,20) lies on its edge, (50,50) inside and (50,5) outside.
		Zone.drawZone(square(6.2, 46.2, 6.8, 46.8), AirspaceZone.AIRSPACE_CLASS_CTR.index());
		Bitmap bitmap = Zone.getBitmap();

		int outline = bitmap.getPixel(50, 20);
		// Forcing the alpha byte to full compares only the colour; alpha is checked on its own, as
		// above 0xa0, since the outline pixel need not be fully opaque.
		assertEquals("blue border of a CTR", Color.BLUE, outline | 0xff000000);
		assertTrue(Color.alpha(outline) > 0xa0);
		assertEquals("the middle stays clear", 0, Color.alpha(bitmap.getPixel(50, 50)));
		assertEquals("so does the outside", 0, Color.alpha(bitmap.getPixel(50, 5)));
	}

	@Test
	public void oneCheckBoxAClassBitOfTheMaskWrittenOnPause() throws Exception {
		// Bit indices in this test are CTR 1, FIR 20 and DANGER 13, as 0x100003 = 1<<20 | 1<<1 | 1
		// below shows; bit 0 has no box here and must survive the write.
		env.setAirspaceMask((1 << AirspaceZone.AIRSPACE_CLASS_CTR.getBitIndex()) | (1 << AirspaceZone.AIRSPACE_CLASS_FIR.getBitIndex()) | 1);
		View view = settings();
		CheckedTextView ctr = (CheckedTextView) view.findViewById(AirspaceZone.AIRSPACE_CLASS_CTR.getViewId());
		CheckedTextView danger = (CheckedTextView) view.findViewById(AirspaceZone.AIRSPACE_CLASS_DANGER.getViewId());
		assertTrue(ctr.isChecked());
		assertFalse(danger.isChecked());
		assertTrue(((CheckedTextView) view.findViewById(R.id.airspaceClassFir)).isChecked());

		ctr.performClick();
		danger.performClick();
		assertEquals("nothing written before the pause", 0x100003, env.getAirspaceMask());

		// Pausing writes the mask: CTR bit 1 cleared, DANGER bit 13 set, FIR and bit 0 kept; await
		// polls for it because the write runs later on the main looper.
		controller.pause();

		await(() -> env.getAirspaceMask() == ((1 << 13) | (1 << 20) | 1));
	}

	@Test
	public void labelsAndAirspaceOnTheElevationProfileApplyAtOnce() throws Exception {
		View view = settings();
		CheckedTextView labels = (CheckedTextView) view.findViewById(R.id.displayAirspaceLabel);
		CheckedTextView elevation = (CheckedTextView) view.findViewById(R.id.displayAirspaceOnElevation);
		assertTrue(labels.isChecked());
		assertFalse(elevation.isChecked());

		labels.performClick();
		elevation.performClick();

		// The label flag is read without waiting, so it is set synchronously; the elevation flag
		// is only seen through await.
		assertFalse(env.getShowLabel());
		await(() -> env.getAirspaceOnElevation());
	}

	@Test
	public void altitudeSliderItsThreeRangesAndMode() throws Exception {
		env.setAltitudeFilterFeet(3500);
		View view = settings();
		SeekBar slider = (SeekBar) view.findViewById(R.id.airspaceAltitudeFilter);
		TextView label = (TextView) view.findViewById(R.id.airspaceAltitudeFilterLabel);
		// Slider steps are thousands of feet, 3500 truncating to step 3 shown as FL 30; step 0 is
		// the automatic mode and the top step, 20, means no filter.
		assertEquals("3500 ft shows as step 3", 3, slider.getProgress());
		assertEquals("FL 30 +/- 1000 ft", label.getText().toString());

		slider.setProgress(0);
		assertEquals("Auto - current alt. +/- 1000ft", label.getText().toString());
		slider.setProgress(20);
		assertEquals("All", label.getText().toString());

		// The radio button switches the mode written as 1 and the label's form; step 19 shows FL
		// 190 and is written as 19000 ft on pause.
		view.findViewById(R.id.airspaceUpToSelectedAlt).performClick();
		slider.setProgress(19);
		assertEquals("Up to FL 190 + 1000 ft", label.getText().toString());
		assertTrue(((RadioButton) view.findViewById(R.id.airspaceUpToSelectedAlt)).isChecked());

		controller.pause();

		await(() -> env.getAltitudeFilterFeet() == 19000 && env.getAltitudeFilterMode() == 1);
	}

	@Test
	public void theLastStepMeansNoFilter() throws Exception {
		View view = settings();
		((SeekBar) view.findViewById(R.id.airspaceAltitudeFilter)).setProgress(5);
		controller.pause();
		await(() -> env.getAltitudeFilterFeet() == 5000);
		// Resumed so that the second pause writes the filter again; step 20 is then written as -1.
		controller.resume();

		((SeekBar) view.findViewById(R.id.airspaceAltitudeFilter)).setProgress(20);
		controller.pause();
		await(() -> env.getAltitudeFilterFeet() == -1);
	}

	@Test
	public void airspacesDbIsInstalledFromTheAssetsAndServedByTheProvider() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ZoneDatabase zones = new ZoneDatabase(context);
		// A fresh application has no airspace database yet.
		assertFalse(zones.isInstalled());

		zones.copyDatabase(new CopyWmmTask(null, null), false);
		zones.prepare(context);

		// A new ZoneDatabase also reports it installed, so the state is read from files rather
		// than held in the first object.
		assertTrue(new ZoneDatabase(context).isInstalled());
		assertEquals(new File(context.getExternalCacheDir(), "databases/airspaces/airspaces.db").getAbsolutePath(), zones.getActivePath());
		// The provider at ZoneColumns.CONTENT_URI serves the copied database; try-with-resources
		// closes the cursor, and the first row's name must be GENEVA CTR.
		try (Cursor c = context.getContentResolver().query(ZoneColumns.CONTENT_URI, new String[] {ZoneColumns.NAME.toString()}, null, null, null)) {
			assertTrue(c.moveToFirst());
			assertEquals("GENEVA CTR", c.getString(0));
		}
	}
}
