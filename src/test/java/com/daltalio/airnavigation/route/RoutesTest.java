/*
 * Exercises the route panel of the tablet map through RouteScreen. It covers building a route, the
 * bearing, distance and ETE each row shows, renaming and cruise speed, edit mode, saving, loading,
 * deleting and clearing routes, and GPX import and export. Most tests start from the same
 * three-waypoint route from Geneva by Lyon to Grenoble, and some add a GPS fix at 46N 6E. After
 * each action the test settles the GL thread and the main looper before reading the panel, the
 * adapter or RouteManager, since the engine's answers reach the UI only through them.
 */
package com.daltalio.airnavigation.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.jniwrapper.AirNavigationEnvironment;
import com.daltalio.airnavigation.jniwrapper.RouteManager;
import com.daltalio.airnavigation.mapsources.MapSourcePackage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RoutesTest {
	/**
	 * A new RouteScreen per test, built in mapScreen, so each test starts with reset engine
	 * shadows and an empty route.
	 */
	RouteScreen screen;

	@Before
	public void mapScreen() throws Exception {
		screen = new RouteScreen();
	}

	/**
	 * The order of the adds is the route's order: rows 0 to 2 are LSGG, LFLY and LFLS, two legs in
	 * all.
	 */
	private void geneveLyonGrenoble() throws Exception {
		screen.add("LSGG", "Geneva", 46.238, 6.109);
		screen.add("LFLY", "Lyon", 45.727, 4.944);
		screen.add("LFLS", "Grenoble", 45.363, 5.329);
	}

	/** A fix at 46N 6E flying at 50 m/s, through the device's location manager. */
	private void fix() throws Exception {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(46.0);
		fix.setLongitude(6.0);
		fix.setSpeed(50f);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		shadowOf((LocationManager) screen.activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// settle lets the panel redraw with the new position.
		RouteScreen.settle();
	}

	/**
	 * Joins name, TC/MC label, heading, distance and ETE with single spaces. One empty field
	 * leaves two spaces in a row, as in row 0's "LSGG TC -  -".
	 */
	private static String row(View row) {
		return RouteScreen.text(row, R.id.NAME) + " " + RouteScreen.text(row, R.id.MC_TC_label) + " "
				+ RouteScreen.text(row, R.id.MH) + " " + RouteScreen.text(row, R.id.distance) + " " + RouteScreen.text(row, R.id.ete);
	}

	/**
	 * Checks the count first, so a longer or shorter route fails even when its first identifiers
	 * match.
	 */
	private void names(String... expected) {
		assertEquals(expected.length, screen.adapter().getCount());
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], screen.adapter().getItem(i).identifier);
		}
	}

	/**
	 * The route options menu is the latest dialog once its button has been clicked and settled.
	 */
	private Dialog options() throws Exception {
		screen.click(R.id.routeOptions);
		return ShadowDialog.getLatestDialog();
	}

	private void editMode() throws Exception {
		screen.click(R.id.toggleEditMode);
	}

	@Test
	public void panelShowsHeaderAndRowsWithBearingDistanceAndEte() throws Exception {
		geneveLyonGrenoble();
		fix();

		assertEquals("Untitled", screen.text(R.id.routeName));
		assertEquals("2", screen.text(R.id.routeLegs));
		// The header's total does not depend on the fix: the tests without a fix show the same
		// 84.7 nm.
		assertEquals("84.7 nm", screen.text(R.id.routeDistance));
		// With no target, the second row is the target: bearing and distance from the aircraft.
		assertEquals("LSGG TC -  -", row(screen.row(0)));
		// 47.1 nm is about 87.2 km, which at the fix's 50 m/s takes about 1,744 s, shown as 29:04
		// in minutes and seconds. The next row's 74.3 nm, about 137.6 km, takes about 2,752 s, or
		// 45:52.
		assertEquals("LFLY TC 250° 47.1 nm 29:04", row(screen.row(1)));
		// Later rows add the legs after the target: ETE at the ground speed (50 m/s).
		assertEquals("LFLS TC 143 74.3 nm 45:52", row(screen.row(2)));
	}

	@Test
	public void etaFollowsTheCruiseSpeedAndRenameFromTheHeader() throws Exception {
		geneveLyonGrenoble();
		// With no cruise speed set, the ETA is a dash.
		assertEquals("-", screen.text(R.id.routeETA));

		screen.click(R.id.routeHeader);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.name)).setText("Alps tour");
		((EditText) dialog.findViewById(R.id.speed)).setText("100 kts");
		// The positive button applies both fields at once; settle then lets the new name and speed
		// reach the engine and the header.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		RouteScreen.settle();

		assertEquals("Alps tour", screen.text(R.id.routeName));
		// The rename reaches the engine, not only the header label.
		assertEquals("Alps tour", RouteManager.oglGetRouteName());
		// "100 kts" as typed is shown as 100.0 kts. The ETA then follows as 84.7 nm / 100 kts =
		// 0.847 h, about 3,049 s, or 00:50:49 in hours, minutes and seconds.
		assertEquals("100.0 kts", screen.text(R.id.routeSpeed));
		// 84.7 nm at 100 kts
		assertEquals("00:50:49", screen.text(R.id.routeETA));
	}

	@Test
	public void magneticBearingSubtractsTheDeclination() throws Exception {
		geneveLyonGrenoble();
		fix();
		// trkMagnetic 1 turns the rows to magnetic bearings. The preference is written after the
		// fix, and the settle below redraws the rows with it.
		screen.activity.getSharedPreferences("settings", 0).edit().putInt("trkMagnetic", 1).commit();
		// The declination the tracker keeps from the last fix: 10 degrees east.
		AirApplication.getGpsTracker().magneticDeclination = 10;
		RouteScreen.settle();

		// 250° true less 10° east gives 240°, and the label turns from TC to MC; distance and ETE
		// do not change.
		assertEquals("LFLY MC 240° 47.1 nm 29:04", row(screen.row(1)));
	}

	@Test
	public void emptyRouteShowsNoLegs() throws Exception {
		// Edit mode comes first, since rows show their delete button only while editing.
		screen.click(R.id.toggleEditMode);
		screen.add("LSGG", "Geneva", 46.238, 6.109);
		screen.row(0).findViewById(R.id.delete).performClick();
		RouteScreen.settle();

		assertEquals(0, screen.adapter().getCount());
		// An emptied route still exists, so legs read 0 and the distance 0.0 nm, where a cleared
		// route shows dashes.
		assertEquals("0", screen.text(R.id.routeLegs));
		assertEquals("0.0 nm", screen.text(R.id.routeDistance));
	}

	@Test
	public void editModeTogglesFromTheToolbar() throws Exception {
		geneveLyonGrenoble();
		View search = screen.activity.findViewById(R.id.searchWrapper);

		// Each click flips RouteManager's edit flag, and the search box and the rows' delete
		// buttons follow it.
		screen.click(R.id.toggleEditMode);
		assertTrue(RouteManager.isEditing());
		assertEquals(View.VISIBLE, search.getVisibility());
		assertEquals(View.VISIBLE, screen.row(0).findViewById(R.id.delete).getVisibility());

		screen.click(R.id.toggleEditMode);
		assertFalse(RouteManager.isEditing());
		assertEquals(View.GONE, search.getVisibility());
		assertEquals(View.GONE, screen.row(0).findViewById(R.id.delete).getVisibility());
	}

	@Test
	public void removeDragAndReverseRows() throws Exception {
		geneveLyonGrenoble();
		screen.add("LFLB", "Chambery", 45.639, 5.880);
		editMode();

		// Row 1 is LFLY; the rows after it move up.
		screen.row(1).findViewById(R.id.delete).performClick();
		RouteScreen.settle();
		names("LSGG", "LFLS", "LFLB");

		// Drag the first row down to the last place, then the last one up to the first.
		screen.adapter().a(0, 2);
		RouteScreen.settle();
		// The first row lands last and the rows after it move up; the move below restores the
		// order.
		names("LFLS", "LFLB", "LSGG");
		screen.adapter().a(2, 0);
		RouteScreen.settle();
		names("LSGG", "LFLS", "LFLB");

		// Reverse is reached through the options menu and also needs the settle after the click.
		options().findViewById(R.id.reverseRoute).performClick();
		RouteScreen.settle();
		names("LFLB", "LFLS", "LSGG");
	}

	@Test
	public void addFromTheLongPressMenuAndTheActionDialog() throws Exception {
		editMode();
		// Sends the engine's long-touch message as the shadow delegate delivers it, with the
		// touched point in JSON.
		engine.ShadowJavaObjectDelegate.send("map_long_touch", "{\"latitude\":45.5,\"longitude\":6.5}");
		RouteScreen.settle();
		Dialog menu = ShadowDialog.getLatestDialog();
		assertEquals("Add to route", ((TextView) menu.findViewById(R.id.mapDirectTo)).getText().toString());
		menu.findViewById(R.id.mapDirectTo).performClick();
		RouteScreen.settle();
		// A point picked on the map is added under the identifier WP.
		names("WP");

		// goToWaypoint takes longitude before latitude, the reverse of RouteScreen.waypoint's
		// order.
		screen.activity.goToWaypoint(6.109, 46.238, "LSGG", "Geneva", true,
				new org.json.JSONObject(RouteScreen.waypoint("LSGG", "Geneva", 46.238, 6.109)));
		Dialog actions = ShadowDialog.getLatestDialog();
		// In edit mode the action dialog's direct-to button offers to add the waypoint instead.
		assertEquals("Add to route", ((TextView) actions.findViewById(R.id.mapDirectTo)).getText().toString());
		actions.findViewById(R.id.mapDirectTo).performClick();
		RouteScreen.settle();
		names("WP", "LSGG");
	}

	@Test
	public void addATappedMapWaypointFromItsPopup() throws Exception {
		editMode();
		String lyon = RouteScreen.waypoint("LFLY", "Lyon", 45.727, 4.944);
		// A click start followed by the waypoints found at the click location makes the map show
		// its waypoint popup. The popup is a separate window rather than a dialog, so its add
		// button is found through inNewestWindow.
		engine.ShadowJavaObjectDelegate.send("map_click_start", "{}");
		engine.ShadowJavaObjectDelegate.send("map_view_waypoints_at_click_location", "{\"geographicLocation\":{\"latitude\":45.727,"
				+ "\"longitude\":4.944},\"pixelLocation\":{\"x\":100,\"y\":200},\"waypoints\":[" + lyon + "]}");
		RouteScreen.settle();

		View add = RouteScreen.inNewestWindow(R.id.add);
		assertEquals(View.VISIBLE, add.getVisibility());
		add.performClick();
		RouteScreen.settle();
		names("LFLY");
	}

	@Test
	public void searchBoxAsksForAnIdentifier() throws Exception {
		editMode();
		// An empty search box gives a toast and leaves the route empty.
		screen.activity.findViewById(R.id.search).performClick();
		RouteScreen.settle();
		assertEquals("Please enter some waypoint identifiers", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertEquals(0, screen.adapter().getCount());
	}

	@Test
	public void anIdentifierTypedInTheSearchBoxIsAdded() throws Exception {
		// The identifier lookup needs the installed waypoint database, unlike the tests that add
		// waypoints by JSON.
		com.daltalio.airnavigation.waypoints.WaypointsData.install();
		editMode();
		((EditText) screen.activity.findViewById(R.id.searchBox)).setText("lszh");
		// Typed in lower case, the identifier is still found and added as LSZH, with the name from
		// the database.
		screen.click(R.id.search);

		names("LSZH");
		assertEquals("ZURICH", screen.adapter().getItem(0).name);
	}

	@Test
	public void saveAsListLoadAndDeleteSavedRoutes() throws Exception {
		geneveLyonGrenoble();
		options().findViewById(R.id.saveAsNewRoute).performClick();
		AlertDialog save = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) save.findViewById(R.id.name)).setText("Lakes & Alps #1");
		((EditText) save.findViewById(R.id.speed)).setText("120");
		// A speed typed without a unit, 120, is shown as 120.0 kts.
		save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		RouteScreen.settle();
		assertEquals("Lakes & Alps #1", screen.text(R.id.routeName));
		assertEquals("120.0 kts", screen.text(R.id.routeSpeed));
		// The route file takes the route name as it stands, with & and # kept, plus .rte.
		File saved = new File(AirNavigationEnvironment.getRoutesDirectory(screen.activity), "Lakes & Alps #1.rte");
		assertTrue(saved.exists());

		// After clearing, the header shows a dash, but the saved file stays for the list below.
		screen.click(R.id.clearRoute);
		assertEquals("-", screen.text(R.id.routeName));

		screen.click(R.id.listRoute);
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listRoute);
		// One saved route; its row shows the legs and distance stored with it without loading it.
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Lakes & Alps #1", RouteScreen.text(row, R.id.routeName));
		assertEquals("2", RouteScreen.text(row, R.id.routeLegs));
		assertEquals("84.7 nm", RouteScreen.text(row, R.id.routeDistance));

		// Load: the name goes URI-encoded, then the best target after the nearest waypoint is set.
		list.performItemClick(row, 0, 0);
		// settle lets the engine load the route and set its target before the checks; getGoingTo 1
		// points at the second row, LFLY.
		RouteScreen.settle();
		assertEquals("Lakes & Alps #1", screen.text(R.id.routeName));
		names("LSGG", "LFLY", "LFLS");
		assertEquals(1, RouteManager.getGoingTo());

		// Delete: the plain name goes to the engine.
		screen.click(R.id.listRoute);
		// The list dialog is opened again, so its list is looked up afresh.
		list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listRoute);
		list.getAdapter().getView(0, null, list).findViewById(R.id.delete).performClick();
		// Deleting asks for confirmation; the positive button removes the route file and the
		// list's row.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		RouteScreen.settle();
		assertEquals(0, list.getAdapter().getCount());
		assertFalse(saved.exists());
	}

	@Test
	public void clearRouteBlanksThePanel() throws Exception {
		geneveLyonGrenoble();
		screen.click(R.id.clearRoute);

		assertFalse(RouteManager.hasRoute());
		assertEquals("-", screen.text(R.id.routeName));
		// With no route at all the legs show a dash, where an emptied route shows 0.
		assertEquals("-", screen.text(R.id.routeLegs));
		assertEquals(0, screen.adapter().getCount());
	}

	@Test
	public void clearWithAnAppChartShowingOffersTheChoice() throws Exception {
		geneveLyonGrenoble();
		MapSourcePackage.showAppChart("LSGG approach", "LSGG/approach.pdf");

		// With an approach chart showing, clear opens a choice: clearAppChart removes only the
		// chart and keeps the route, clearAll removes both.
		screen.click(R.id.clearRoute);
		Dialog choice = ShadowDialog.getLatestDialog();
		choice.findViewById(R.id.clearAppChart).performClick();
		RouteScreen.settle();
		assertFalse(MapSourcePackage.isShowingAppChart());
		assertTrue(RouteManager.hasRoute());

		// The chart is shown again, since the first choice removed it.
		MapSourcePackage.showAppChart("LSGG approach", "LSGG/approach.pdf");
		screen.click(R.id.clearRoute);
		ShadowDialog.getLatestDialog().findViewById(R.id.clearAll).performClick();
		RouteScreen.settle();
		assertFalse(MapSourcePackage.isShowingAppChart());
		assertFalse(RouteManager.hasRoute());
		assertEquals("-", screen.text(R.id.routeName));
	}

	@Test
	public void gpxOpenedFromAnotherAppBecomesASavedRoute() throws Exception {
		// Written to the cache dir and opened by a file URI, as another app's view intent would
		// hand it over.
		File gpx = new File(screen.activity.getCacheDir(), "trip.gpx");
		Files.write(gpx.toPath(), ("<?xml version=\"1.0\"?><gpx version=\"1.1\"><rte><name>Trip</name>"
				+ "<rtept lat=\"46.238\" lon=\"6.109\"><name>LSGG</name></rtept>"
				+ "<rtept lat=\"45.727\" lon=\"4.944\"><name>LFLY</name></rtept></rte></gpx>").getBytes(StandardCharsets.UTF_8));
		InstallRouteActivity install = Robolectric.buildActivity(InstallRouteActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.fromFile(gpx))).setup().get();
		// The import finishes on another thread, so waitFor runs the main looper until the result
		// alert appears.
		RouteScreen.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Route Trip created.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// The route is saved under the name from the GPX <name>, not the file name.
		assertEquals("1 106478", RouteManager.getRouteInfo("Trip"));
		// The imported route is kept as Trip.gpx in the routes folder.
		assertTrue(new File(AirNavigationEnvironment.getRoutesDirectory(install), "Trip.gpx").exists());
	}

	@Test
	public void aFileThatIsNotGpxIsRefused() throws Exception {
		File notGpx = new File(screen.activity.getCacheDir(), "notes.gpx");
		Files.write(notGpx.toPath(), "plain text, <not xml".getBytes(StandardCharsets.UTF_8));
		Robolectric.buildActivity(InstallRouteActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(notGpx))).setup();
		RouteScreen.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

		String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// The message carries the reason after "Failed importing", so only its start is checked.
		assertTrue(message, message.startsWith("Failed importing"));
		// getRoutes returns a URI-encoded JSON list; decoded, an empty list shows that no route
		// was saved.
		assertEquals("[]", Uri.decode(RouteManager.getRoutes()));
	}

	@Test
	public void importGpxOpensThePicker() throws Exception {
		options().findViewById(R.id.importGPXFile).performClick();
		// The options menu starts InstallRouteActivity with the type "file/GPX" and no file.
		Intent started = shadowOf(screen.activity).getNextStartedActivity();
		assertEquals(InstallRouteActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("file/GPX", started.getType());
		// Without a file to open, InstallRouteActivity asks for one through ACTION_GET_CONTENT.
		InstallRouteActivity install = Robolectric.buildActivity(InstallRouteActivity.class, started).setup().get();
		assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(install).getNextStartedActivityForResult().intent.getAction());
	}

	@Test
	public void sendRouteByEmailAttachesAGpxFile() throws Exception {
		geneveLyonGrenoble();
		options().findViewById(R.id.sendRouteByEmail).performClick();

		// The send intent is wrapped in a chooser and carried in its EXTRA_INTENT.
		Intent chooser = shadowOf(screen.activity).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The attachment's URI path is read as a local file to check the GPX it holds.
		File gpx = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		String xml = new String(Files.readAllBytes(gpx.toPath()), StandardCharsets.UTF_8);
		assertTrue(xml, xml.contains("<rtept lat=\"45.727\" lon=\"4.944\"><name>LFLY</name>"));
	}

	@Test
	public void showGpxFolderNamesTheRoutesFolder() throws Exception {
		options().findViewById(R.id.showGPXFolder).performClick();
		String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
		// The alert names the routes folder by its absolute path.
		assertTrue(message, message.contains(AirNavigationEnvironment.getRoutesDirectory(screen.activity).getAbsolutePath()));
	}

	@Test
	public void directToBuildsARouteFromThePositionToTheWaypoint() throws Exception {
		// The fix comes first, so the direct-to leg starts at the aircraft's position, added as
		// WP.
		fix();
		geneveLyonGrenoble();
		screen.activity.goToWaypoint(5.880, 45.639, "LFLB", "Chambery", true,
				new org.json.JSONObject(RouteScreen.waypoint("LFLB", "Chambery", 45.639, 5.880)));
		ShadowDialog.getLatestDialog().findViewById(R.id.mapDirectTo).performClick();
		RouteScreen.settle();

		assertEquals("Direct Route", screen.text(R.id.routeName));
		// Direct-to replaces the three-waypoint route with WP and LFLB, names it Direct Route and
		// targets LFLB.
		names("WP", "LFLB");
		assertEquals(1, RouteManager.getGoingTo());
	}

	@Test
	public void aRouteWaypointIsAssignedAsNextTarget() throws Exception {
		geneveLyonGrenoble();
		screen.activity.goToWaypoint(5.329, 45.363, "LFLS", "Grenoble", true,
				new org.json.JSONObject(RouteScreen.waypoint("LFLS", "Grenoble", 45.363, 5.329)));
		TextView button = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.mapDirectTo);
		// For a waypoint already in the route, the same button reads Assign Next Waypoint and only
		// moves the target.
		assertEquals("Assign Next Waypoint", button.getText().toString());
		button.performClick();
		RouteScreen.settle();

		// 2 is LFLS's index; the route and its name stay.
		assertEquals(2, RouteManager.getGoingTo());
		assertEquals("Untitled", screen.text(R.id.routeName));
	}
}
