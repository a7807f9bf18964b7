/*
 * Checks what building MapActivity does when a map is pending. The map is registered as a bundle
 * row and handed to JniLoop. Building MapActivity must then store the application version, raise
 * that bundle's version and clear the pending list. It must also leave the engine delegates
 * subscribed, so an engine alert becomes a toast.
 */
package com.daltalio.airnavigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import com.daltalio.airnavigation.loop.JniLoop;
import com.daltalio.airnavigation.mapstore.db.BundleColumns;
import com.daltalio.airnavigation.mapstore.db.BundleProvider;

import engine.ShadowJavaObjectDelegate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class EngineLoopTest {

	@Before
	public void device() throws Exception {
		Device.prepare();
		// seenBefore and gpsOn keep the first-run panels and the GPS prompt from opening over the
		// map.
		MapScreenTest.seenBefore();
		MapScreenTest.gpsOn();
	}

	@Test
	public void firstFrameStartsTheLoopUpgradesAndActivatesPendingMaps() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ContentResolver resolver = app.getContentResolver();
		File map = new File(app.getExternalFilesDir("bundles"), "swiss.hpk");
		// An empty file is enough. Its absolute path is stored in the row and is also the key the
		// activated row is read back by.
		map.createNewFile();
		ContentValues row = new ContentValues();
		row.put(BundleColumns.PARENT_KEY.toString(), "ch.swiss");
		row.put(BundleColumns.PATH.toString(), map.getAbsolutePath());
		BundleProvider.insert(resolver, row);
		JniLoop.setPendingMaps(Collections.singletonList(map));

		Robolectric.buildActivity(MapActivity.class).setup();

		// The version is read back with a default of 0, so a missing write fails here.
		assertEquals(83, app.getSharedPreferences("application", 0).getInt("applicationVersion", 0));
		ContentValues activated = BundleProvider.queryFirst(resolver, BundleColumns.PATH + "=?", new String[] { map.getAbsolutePath() });
		assertEquals("3", activated.getAsString(BundleColumns.VERSION.toString()));
		assertNull(JniLoop.pendingMaps);

		// The delegates subscribed on that frame: an engine alert reaches the screen.
		ShadowJavaObjectDelegate.send("_show_user_alert_notification", "{\"_user_alert_message\":\"Terrain ahead\"}");
		// The alert is posted to the main looper, so the looper is idled before the toast is
		// checked.
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("Terrain ahead", ShadowToast.getTextOfLatestToast());
	}
}
