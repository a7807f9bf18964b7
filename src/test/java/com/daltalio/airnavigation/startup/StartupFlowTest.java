/*
 * Robolectric tests of the start sequence, in which StartupActivity starts each step as a child
 * activity for a result and ends by opening the map screen. In the tests below the order runs from
 * the optional upgrade to the resources copy, then the expansion download, then the database
 * install. runChild plays one step: it takes the intent the parent started, runs that activity
 * until it finishes through runAlone and waitUntil, and hands its result back, so tests must call
 * it in the order the parent starts its steps. Steps work on background tasks, so waitUntil keeps
 * running the main looper with short sleeps up to a time limit. Other tests run a single step
 * alone and check the files, databases and provider rows it writes.
 */
package com.daltalio.airnavigation.startup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.daltalio.airnavigation.Device;
import com.daltalio.airnavigation.MapActivity;
import com.daltalio.airnavigation.MapTabActivity;
import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.expansionpack.DownloadExpansionPackActivity;
import com.daltalio.airnavigation.jniwrapper.AirNavigationEnvironment;
import com.daltalio.airnavigation.jniwrapper.RouteManager;
import com.daltalio.airnavigation.loop.JniLoop;
import com.daltalio.airnavigation.mapstore.db.BundleColumns;
import com.daltalio.airnavigation.mapstore.db.BundleProvider;
import com.daltalio.airnavigation.route.RouteColumn;
import com.daltalio.airnavigation.waypoints.store.SqlAllWaypointStore;
import com.daltalio.airnavigation.waypoints.store.SqlWaypointStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class StartupFlowTest {

	/**
	 * Application context, set again before each test.
	 */
	Context app;
	/**
	 * Folder under the external cache where the database step installs its databases, as the
	 * install test checks.
	 */
	File databases;

	@Before
	public void device() throws Exception {
		Device.prepare();
		app = RuntimeEnvironment.getApplication();
		// Only the path is computed here. Whether the folder exists is left to the step under
		// test.
		databases = new File(app.getExternalCacheDir(), "databases");
	}

	@Test
	public void startRunsEveryStepToTheMapScreen() throws Exception {
		StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
		// The version line is shown as soon as the startup screen is set up, before any step has
		// run.
		assertEquals("Version: 8.3, 83\n", ((TextView) startup.findViewById(R.id.version)).getText().toString());

		// The first step on a fresh device is the resources copy.
		assertEquals(XampleResourcesActivity.class, runChild(startup).getClass());
		// the main expansion file is in place, so the download step passes straight to the databases
		assertEquals(InitDatabaseActivity.class, runChild(startup).getClass());

		// The OpenGL choice is asked first. Picking item 2 and confirming stores 2 as oglConfig in
		// the "MapFragment" preferences.
		AlertDialog openGl = latestDialog();
		shadowOf(openGl).clickOnItem(2);
		click(openGl, DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, app.getSharedPreferences("MapFragment", 0).getInt("oglConfig", 0));

		// Accepting the disclaimer is the last step. The startup then finishes after its
		// background work and opens the tab map screen, the phone default.
		AlertDialog disclaimer = latestDialog();
		assertTrue(shadowOf(disclaimer).getMessage().toString().startsWith("This application is an aid"));
		click(disclaimer, DialogInterface.BUTTON_POSITIVE);

		waitUntil(startup::isFinishing);
		assertEquals(MapTabActivity.class.getName(), shadowOf(startup).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void upgradeMovesBundlesExportsRoutesAndCopiesUserWaypoints() throws Exception {
		// A map bundle stored under an old folder with a provider row pointing at it. The upgrade
		// must move both the file and the row path.
		File oldMap = new File(app.getExternalFilesDir("old"), "alps.hpk");
		Files.write(oldMap.toPath(), new byte[] { 1, 2, 3 });
		ContentValues bundle = new ContentValues();
		bundle.put(BundleColumns.KEY.toString(), "alps");
		bundle.put(BundleColumns.PATH.toString(), oldMap.getAbsolutePath());
		Uri bundleUri = BundleProvider.insert(app.getContentResolver(), bundle);

		// routes saved by a version 9 app: no going_to column yet
		SQLiteDatabase routes = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("routes.db"), null);
		// The table is created by hand and stamped version 9, so the provider opens an existing
		// older schema before the two routes are inserted.
		routes.execSQL("CREATE TABLE routes (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, distance INTEGER, speed REAL, legs INTEGER, routes_ids TEXT)");
		routes.setVersion(9);
		routes.close();
		ContentValues route = new ContentValues();
		route.put(RouteColumn.NAME.toString(), "Geneva Zurich");
		// Waypoints are separated by commas and their values by ¦. The exported GPX shows the
		// first value is the longitude and the second the latitude, e.g. 6.109¦46.2381 becomes
		// rtept lat="46.2381" lon="6.109".
		route.put(RouteColumn.W_IDS.toString(), "6.109¦46.2381¦1,8.5555¦47.4582¦2");
		app.getContentResolver().insert(RouteColumn.CONTENT_URI, route);
		route.put(RouteColumn.NAME.toString(), "Sion");
		route.put(RouteColumn.W_IDS.toString(), "7.3267¦46.2196¦3");
		app.getContentResolver().insert(RouteColumn.CONTENT_URI, route);

		// A legacy all-waypoints database holding one user row, which the upgrade copies to the
		// user store and then deletes.
		SQLiteDatabase legacy = SQLiteDatabase.openOrCreateDatabase(SqlAllWaypointStore.databasePath, null);
		legacy.execSQL("CREATE TABLE waypoints (id INTEGER PRIMARY KEY, waypoint_name TEXT, waypoint_id TEXT, waypoint_longitude REAL,"
				+ " waypoint_latitude REAL, waypoint_type INTEGER, waypoint_country TEXT, waypoint_elevation REAL)");
		legacy.execSQL("INSERT INTO waypoints VALUES (7, 'MY FIELD', 'MYF', 6.5, 46.5, 3, 'Switzerland', 1.5)");
		legacy.close();

		StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
		Activity upgrade = runChild(startup);
		assertEquals(UpgradingActivity.class, upgrade.getClass());
		// Each of the three upgrade parts (maps, routes, user waypoints) shows its own progress
		// bar.
		for (int bar : new int[] { R.id.progressBarUpgradingMaps, R.id.progressBarUpgradingRoutes, R.id.progressBarUpgradingUserWaypoints }) {
			assertEquals(View.VISIBLE, upgrade.findViewById(bar).getVisibility());
		}

		// The bundle ends up in the external "bundles" folder with its bytes intact, its provider
		// row is rewritten to the new path, and the moved file is queued in JniLoop.pendingMaps.
		File moved = new File(app.getExternalFilesDir("bundles"), "alps.hpk");
		assertFalse(oldMap.exists());
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(moved.toPath()));
		try (Cursor c = app.getContentResolver().query(bundleUri, null, null, null, null)) {
			c.moveToFirst();
			assertEquals(moved.getAbsolutePath(), c.getString(c.getColumnIndex(BundleColumns.PATH.toString())));
		}
		assertEquals(List.of(moved), JniLoop.pendingMaps);
		JniLoop.setPendingMaps(null); // not for the map screens of later tests

		// After export the routes table is empty, and each route is written as a GPX file named
		// after the route.
		try (Cursor c = app.getContentResolver().query(RouteColumn.CONTENT_URI, null, null, null, null)) {
			assertEquals(0, c.getCount());
		}
		String gpx = new String(Files.readAllBytes(new File(AirNavigationEnvironment.getRouteDirectory(startup), "Geneva Zurich.gpx").toPath()));
		assertTrue(gpx, gpx.contains("<rtept lat=\"46.2381\" lon=\"6.109\">") && gpx.contains("<rtept lat=\"47.4582\" lon=\"8.5555\">"));
		// the next start turns the exported routes into saved routes
		AirNavigationEnvironment.getInstance().initPaths(app);
		// Both routes are found by the names they were exported under, even the one-waypoint route
		// "Sion".
		assertEquals("1 230314", RouteManager.getRouteInfo("Geneva Zurich"));
		assertEquals("0 0", RouteManager.getRouteInfo("Sion"));

		// Only id, name, position and country are compared. Type and elevation are not checked.
		SQLiteDatabase user = SQLiteDatabase.openDatabase(SqlWaypointStore.databasePath, null, SQLiteDatabase.OPEN_READONLY);
		assertEquals("MYF MY FIELD 6.5 46.5 Switzerland", DatabaseUtils.stringForQuery(user,
				"SELECT waypoint_id || ' ' || waypoint_name || ' ' || waypoint_longitude || ' ' || waypoint_latitude || ' ' || waypoint_country FROM waypoints", null));
		user.close();
		assertFalse(new File(SqlAllWaypointStore.databasePath).exists());
		// The upgrade leaves a temporary user waypoint database in the databases folder.
		assertTrue(new File(databases, "user_waypoint_2_temp.db").exists());

		// the start goes on with the resources
		assertEquals(XampleResourcesActivity.class, runChild(startup).getClass());
	}

	@Test
	public void resourcesAreCopiedOnce() throws Exception {
		// Run alone, the step copies the bundled assets byte for byte into the app's files folder
		// and sets copyDone.
		Activity resources = runAlone(XampleResourcesActivity.class);

		File pdf = new File(app.getFilesDir(), "xample_resources/whatnew.approachchart/changelog.pdf");
		try (InputStream asset = app.getAssets().open("xample_resources/whatnew.approachchart/changelog.pdf")) {
			assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(pdf.toPath()));
		}
		assertTrue(XampleResourcesActivity.copyDone);
		assertFalse(XampleResourcesActivity.needsResourceCopy(resources));

		// the next start goes past the resources step
		StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
		// No child is run here, so the first activity the new start requests shows which step it
		// begins with.
		assertEquals(InitDatabaseActivity.class.getName(), shadowOf(startup).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void failedExpansionDownloadOffersExitOrDownloadAgain() throws Exception {
		// Deleting the main expansion file makes the download step run. The first runChild plays
		// the resources step, and in tests the download does not succeed.
		obb().delete();
		StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
		runChild(startup);
		assertEquals(DownloadExpansionPackActivity.class, runChild(startup).getClass());
		assertFalse(DownloadExpansionPackActivity.downloadSucceeded);

		AlertDialog ask = latestDialog();
		assertEquals("This software needs to download extra files.\n Do you want to download them now?", shadowOf(ask).getMessage().toString());
		// Choosing to download again starts the same step once more. Choosing exit on the next
		// dialog finishes the startup.
		click(ask, DialogInterface.BUTTON_POSITIVE);
		assertEquals(DownloadExpansionPackActivity.class, runChild(startup).getClass());

		click(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(startup.isFinishing());
	}

	@Test
	public void databasesAreInstalledOnExternalStorage() throws Exception {
		// Before the install step at least one database is missing. After it, none are.
		assertTrue(InitDatabaseActivity.anyDatabaseMissing(app));
		runAlone(InitDatabaseActivity.class);

		assertFalse(InitDatabaseActivity.anyDatabaseMissing(app));
		// waypoints.db is a readable database with real entries, airspaces.db is a byte copy of
		// its asset, FlightRecorder.db starts empty, and WMM.COF is copied to the external "north"
		// folder.
		SQLiteDatabase waypoints = SQLiteDatabase.openDatabase(new File(databases, "waypoints.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		assertEquals("GENEVA", DatabaseUtils.stringForQuery(waypoints, "SELECT waypoint_name FROM waypoints WHERE waypoint_id = 'LSGG'", null));
		waypoints.close();
		try (InputStream asset = app.getAssets().open("airspaces.db")) {
			assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(new File(databases, "airspaces/airspaces.db").toPath()));
		}
		SQLiteDatabase recorder = SQLiteDatabase.openDatabase(new File(databases, "FlightRecorder.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
		assertEquals(0, DatabaseUtils.queryNumEntries(recorder, "flightrecorder"));
		recorder.close();
		try (InputStream asset = app.getAssets().open("WMM.COF")) {
			assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(new File(app.getExternalFilesDir("north"), "WMM.COF").toPath()));
		}
	}

	@Test
	public void databaseStillMissingAfterInstallStopsTheStart() throws Exception {
		// an expansion file without waypoints.db
		try (ZipOutputStream zip = new ZipOutputStream(new java.io.FileOutputStream(obb()))) {
			zip.putNextEntry(new ZipEntry("readme.txt"));
			zip.closeEntry();
		}
		StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).setup().get();
		runChild(startup);
		assertEquals(InitDatabaseActivity.class, runChild(startup).getClass());

		assertFalse(new File(databases, "waypoints.db").exists());
		// The failed install first retries on internal memory, says so in a toast, then clears
		// setupRunning and shows the storage dialog. Confirming that dialog finishes the startup.
		assertTrue(ShadowToast.showedToast("Setup databases failed on external memory. Trying internal memory."));
		assertFalse(InitDatabaseActivity.setupRunning);
		AlertDialog full = latestDialog();
		assertEquals("Sorry, there is not enough storage space to setup the databases.", shadowOf(full).getMessage().toString());
		click(full, DialogInterface.BUTTON_POSITIVE);
		assertTrue(startup.isFinishing());
	}

	@Test
	public void storageMoveCopiesTheDocuments() throws Exception {
		// A source tree with one nested folder and one top-level file. Both paths are static
		// fields the step reads, so they are set before it runs.
		File source = new File(app.getExternalFilesDir(null), "Documents");
		new File(source, "routes").mkdirs();
		Files.write(new File(source, "routes/a.gpx").toPath(), "<gpx/>".getBytes());
		Files.write(new File(source, "notes.txt").toPath(), "hello".getBytes());
		File destination = new File(app.getExternalFilesDir(null), "AirNavPro");
		XampleMoveFilesActivity.sourcePath = source.getAbsolutePath();
		XampleMoveFilesActivity.destinationPath = destination.getAbsolutePath();

		// Nested folders are recreated in the destination, and filesMoved is set only after a full
		// copy.
		runAlone(XampleMoveFilesActivity.class);

		assertEquals("<gpx/>", new String(Files.readAllBytes(new File(destination, "routes/a.gpx").toPath())));
		assertEquals("hello", new String(Files.readAllBytes(new File(destination, "notes.txt").toPath())));
		assertTrue(XampleMoveFilesActivity.filesMoved);

		// a copy that fails (here a file stands where a folder must be made) leaves the move unmarked
		XampleMoveFilesActivity.destinationPath = new File(destination, "notes.txt").getAbsolutePath();
		runAlone(XampleMoveFilesActivity.class);
		assertFalse(XampleMoveFilesActivity.filesMoved);
	}

	@Test
	public void manualMapImportCopiesThePickedMap() throws Exception {
		// A four-byte map in a download folder, handed back as a file Uri in answer to the step's
		// ACTION_PICK request.
		File picked = new File(app.getExternalFilesDir("Download"), "swiss.hpk");
		Files.write(picked.toPath(), new byte[] { 4, 5, 6, 7 });
		InitMapActivity importer = Robolectric.buildActivity(InitMapActivity.class).setup().get();

		ShadowActivity.IntentForResult pick = shadowOf(importer).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(importer).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		waitUntil(importer::isFinishing);

		// The copy lands in bundles/<mapFolderName>/<mapArchiveName>, and its provider row, keyed
		// by mapFolderName, records the name, the path and the size 4.
		File copy = new File(app.getExternalFilesDir("bundles"), InitMapActivity.mapFolderName + "/" + InitMapActivity.mapArchiveName);
		assertArrayEquals(new byte[] { 4, 5, 6, 7 }, Files.readAllBytes(copy.toPath()));
		ContentValues row = BundleProvider.queryFirst(app.getContentResolver(), BundleColumns.KEY + "=?", new String[] { InitMapActivity.mapFolderName });
		assertEquals("Switzerland ICAO 2012", row.getAsString(BundleColumns.NAME.toString()));
		assertEquals(copy.getAbsolutePath(), row.getAsString(BundleColumns.PATH.toString()));
		assertEquals(4, (long) row.getAsLong(BundleColumns.SIZE.toString()));
		// The MD5 column is compared as 32 uppercase hex digits.
		assertEquals("A6B8537B97D58B417D3DFDD1030B15D2", row.getAsString(BundleColumns.MD5.toString()));
	}

	@Test
	public void screenSizePicksTheMapScreen() {
		// Qualifiers added with "+" stay for later calls, so each check builds on the screen size
		// set before it.
		assertEquals(MapTabActivity.class.getName(), mapScreen()); // phone
		RuntimeEnvironment.setQualifiers("+large");
		assertEquals(MapTabActivity.class.getName(), mapScreen()); // 7" tablet, tabs by default
		// Turning appLayoutMode off in the "settings" preferences makes a large screen open the
		// single map screen.
		app.getSharedPreferences("settings", 0).edit().putBoolean("appLayoutMode", false).commit();
		assertEquals(MapActivity.class.getName(), mapScreen());
		RuntimeEnvironment.setQualifiers("+xlarge");
		// This check runs with appLayoutMode still off.
		assertEquals(MapActivity.class.getName(), mapScreen()); // 10" tablet
	}

	/**
	 * Builds the startup with create() only and calls openMapScreen directly, then returns the
	 * class name of the activity it started.
	 */
	private String mapScreen() {
		StartupActivity startup = Robolectric.buildActivity(StartupActivity.class).create().get();
		startup.openMapScreen();
		return shadowOf(startup).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * Path of the main expansion file, derived from expansionFiles[0] with the downloader helpers.
	 * Tests delete it or overwrite it to steer the download and install steps.
	 */
	private File obb() {
		DownloadExpansionPackActivity.XAPKFile main = DownloadExpansionPackActivity.expansionFiles[0];
		return new File(com.google.android.vending.expansion.downloader.Helpers.generateSaveFileName(app,
				com.google.android.vending.expansion.downloader.Helpers.getExpansionAPKFileName(app, main.isMain, main.fileVersion)));
	}

	/** Starts the activity the parent started for a result, runs it until it finishes and hands its result back. */
	static Activity runChild(Activity parent) throws Exception {
		// Idling first runs any start request the parent posted. Idling afterwards lets the parent
		// act on the result, e.g. start its next step, before the caller checks.
		idle();
		ShadowActivity.IntentForResult started = shadowOf(parent).getNextStartedActivityForResult();
		// Fails the test when the parent started nothing, for instance because a step was skipped
		// unexpectedly.
		assertNotNull("an activity was started", started);
		Activity child = runAlone(Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class));
		shadowOf(parent).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle();
		return child;
	}

	/**
	 * setup() runs create, start and resume. Waiting for isFinishing covers steps that finish from
	 * a background task.
	 */
	static Activity runAlone(Class<? extends Activity> type) throws Exception {
		Activity activity = Robolectric.buildActivity(type).setup().get();
		waitUntil(activity::isFinishing);
		return activity;
	}

	/**
	 * Idles first so a dialog posted to the main looper is shown. The cast fails if the latest
	 * dialog is not an AlertDialog.
	 */
	static AlertDialog latestDialog() throws Exception {
		idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	/**
	 * Idling after the click lets the button's handler and any work it posts run before the caller
	 * checks.
	 */
	static void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	/** Runs the main looper while the background tasks work. */
	static void waitUntil(BooleanSupplier done) throws Exception {
		// At most 500 rounds of about 20 ms each, so roughly ten seconds. Every round runs
		// main-thread callbacks that background tasks have posted.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			idle();
			Thread.sleep(20);
		}
		// Fails the test if the condition is still false after the last round.
		assertTrue("finished in time", done.getAsBoolean());
	}

	/**
	 * Runs every task queued on the main looper without advancing past delayed ones.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
