/*
 * Robolectric tests of both map layouts: MapTabActivity with Map, Route, HSI and Conf tabs, and
 * MapActivity with map, HSI and route side by side. Each test prepares the device in device(),
 * usually marks the first-run panels as seen and turns GPS on, then builds an activity. It acts
 * through clicks, engine messages or activity calls, and idles the main looper before checking
 * fragments, dialogs, toasts, readouts and RouteManager state.
 */
package com.daltalio.airnavigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.daltalio.airnavigation.aircraft.AircraftListFragment;
import com.daltalio.airnavigation.hsi.HsiFragment;
import com.daltalio.airnavigation.jniwrapper.RouteManager;
import com.daltalio.airnavigation.route.RouteFragment;
import com.daltalio.airnavigation.settings.MainSettingsFragment;
import com.daltalio.airnavigation.settings.MapSettingsFragment;
import com.daltalio.airnavigation.settings.ToolsFragment;
import com.daltalio.airnavigation.settings.QuickStartFragment;
import com.daltalio.airnavigation.ui.MapFragment;
import com.daltalio.airnavigation.waypoints.WaypointDetailsFragment;
import com.daltalio.airnavigation.waypoints.editor.UserWaypointEditor;
import com.daltalio.airnavigation.waypoints.listing.NearbyWaypointFragment;

import engine.ShadowJavaObjectDelegate;
import engine.ShadowMapNatifRenderer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MapScreenTest {

	@Before
	public void device() throws Exception {
		Device.prepare();
		// The device's clock shows today's time, and a new process has asked nothing about the GPS yet.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		// Reflection reaches the private static field. Zeroing it keeps a pause from an earlier
		// test from changing when the GPS prompt appears.
		Field lastPause = MapBaseActivity.class.getDeclaredField("lastPauseTime");
		lastPause.setAccessible(true);
		lastPause.setLong(null, 0);
	}

	/** Marks the first run's panels as seen, so the map screen opens bare. */
	static void seenBefore() {
		// commit writes synchronously, so the flags are stored before the activity reads them.
		// quickStartOnTheFirstRunThenWhatsNewOnce skips this call so that it sees those panels.
		RuntimeEnvironment.getApplication().getSharedPreferences("MapBaseActivity", 0).edit()
				.putBoolean("firstTimeQuickStart", false).putBoolean("whatsnew.v76", false).commit();
	}

	static void gpsOn() {
		// With the provider enabled no GPS prompt appears; gpsOff is used where the prompt is what
		// is being tested.
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	static void gpsOff() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
	}

	static Fragment shownDialog(MapBaseActivity activity) {
		// Idled first so that fragment transactions posted by the preceding click have run before
		// the fragment manager is asked about tag dialog.
		shadowOf(Looper.getMainLooper()).idle();
		return activity.getSupportFragmentManager().a("dialog");
	}

	@Test
	public void tabScreenShowsFourTabsAndKeepsTheCurrentOneAcrossARestart() {
		seenBefore();
		gpsOn();
		ActivityController<MapTabActivity> controller = Robolectric.buildActivity(MapTabActivity.class).setup();
		MapTabActivity activity = controller.get();

		// Labels and tags differ in case for Map and Route, so each indicator is found by its tag
		// and its tabsText is checked against the label.
		String[] labels = { "Map", "Route", "HSI", "Conf" };
		String[] tags = { "map", "route", "HSI", "Conf" };
		for (int i = 0; i < tags.length; i++) {
			View indicator = shadowOf(shadowOf(activity.tabHost).getSpecByTag(tags[i])).getIndicatorAsView();
			assertEquals(labels[i], ((TextView) indicator.findViewById(R.id.tabsText)).getText());
		}
		assertEquals("map", activity.tabHost.getCurrentTabTag());
		assertTrue(activity.getSupportFragmentManager().a("map") instanceof MapFragment);

		activity.tabHost.setCurrentTabByTag("route");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.getSupportFragmentManager().a("route") instanceof RouteFragment);

		// recreate hands saved instance state to the new activity, which restores route as the
		// current tab instead of the default map.
		controller.recreate();
		MapTabActivity restarted = controller.get();
		assertEquals("route", restarted.tabHost.getCurrentTabTag());
		assertTrue(restarted.getSupportFragmentManager().a("route").l());
	}

	@Test
	public void wideScreenShowsMapHsiAndRouteSideBySide() {
		seenBefore();
		gpsOn();
		MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();

		// A container with children shows that its fragment was attached; on the wide layout all
		// three are present at once.
		assertTrue(((android.view.ViewGroup) activity.findViewById(R.id.mapFragment)).getChildCount() > 0);
		assertTrue(((android.view.ViewGroup) activity.findViewById(R.id.hsiFragment)).getChildCount() > 0);
		assertTrue(((android.view.ViewGroup) activity.findViewById(R.id.routeFragment)).getChildCount() > 0);
		assertTrue(activity.getSupportFragmentManager().a("HSI") instanceof HsiFragment);
		// The flight recorder control stays hidden on this screen.
		assertEquals(View.GONE, activity.findViewById(R.id.flight_recorder).getVisibility());
	}

	static void click(MapBaseActivity activity, int id) {
		// Idling after the click lets posted work, such as fragment commits, finish before the
		// caller checks anything.
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void titleBarButtonsEachRunTheirAction() throws Exception {
		seenBefore();
		gpsOn();
		MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();

		click(activity, R.id.settings);
		// Each title bar button opens its own panel, checked as the fragment now under tag dialog.
		assertTrue(shownDialog(activity) instanceof MainSettingsFragment);
		click(activity, R.id.map_settings);
		assertTrue(shownDialog(activity) instanceof MapSettingsFragment);
		click(activity, R.id.nearbyWP);
		assertTrue(shownDialog(activity) instanceof NearbyWaypointFragment);
		click(activity, R.id.documents);
		assertTrue(shownDialog(activity) instanceof AircraftListFragment);
		click(activity, R.id.tools);
		assertTrue(shownDialog(activity) instanceof ToolsFragment);

		// Full screen is checked only by change: whatever visibility linear_tools had before, it
		// must be different after the click.
		int tools = activity.findViewById(R.id.linear_tools).getVisibility();
		click(activity, R.id.full_screen);
		assertTrue(tools != activity.findViewById(R.id.linear_tools).getVisibility());

		// The edit mode button flips RouteManager's editing flag, so two clicks bring it back to
		// off.
		click(activity, R.id.toggleEditMode);
		assertTrue(RouteManager.isEditingMode());
		click(activity, R.id.toggleEditMode);
		assertFalse(RouteManager.isEditingMode());

		// A waypoint at longitude 6.6, latitude 46.5 is added through its JSON form, and
		// clearRoute must then remove it.
		RouteManager.addWaypoint(new JSONObject().put("waypoint_longitude", 6.6).put("waypoint_latitude", 46.5).toString());
		click(activity, R.id.clearRoute);
		assertFalse(RouteManager.containsWaypoint(6.6, 46.5));

		click(activity, R.id.listRoute);
		// The route list opens as a dialog whose content has a view with the same listRoute id.
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.listRoute));
	}

	@Test
	public void phoneToolbarPopupRunsTheChosenAction() {
		seenBefore();
		gpsOn();
		MapTabActivity activity = Robolectric.buildActivity(MapTabActivity.class).setup().get();

		// On the phone layout the title bar actions sit in a popup window, whose content holds the
		// same nearbyWP id as the wide screen's bar.
		click(activity, R.id.buttonTheSettings);
		View toolbar = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		toolbar.findViewById(R.id.nearbyWP).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shownDialog(activity) instanceof NearbyWaypointFragment);
	}

	static JSONObject lausanne() throws Exception {
		// Same id, name and coordinates as the goToWaypoint call in actionDialog, so the dialog
		// and the JSON describe one waypoint.
		return new JSONObject().put("waypoint_id", "LSGL").put("waypoint_name", "Lausanne")
				.put("waypoint_longitude", 6.6).put("waypoint_latitude", 46.5);
	}

	/** Opens the waypoint action dialog the way the map's popup does (longitude first). */
	static Dialog actionDialog(MapBaseActivity activity, boolean showOnMap) throws Exception {
		// Arguments come longitude 6.6 first, then latitude 46.5; the renderer's center is later
		// read back latitude first.
		activity.goToWaypoint(6.6, 46.5, "LSGL", "Lausanne", showOnMap, lausanne());
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	static void press(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String directToText(Dialog dialog) {
		return ((Button) dialog.findViewById(R.id.mapDirectTo)).getText().toString();
	}

	@Test
	public void waypointDialogTextFollowsTheRouteState() throws Exception {
		seenBefore();
		gpsOn();
		MapTabActivity activity = Robolectric.buildActivity(MapTabActivity.class).setup().get();

		// Outside edit mode the button reads Direct to.
		assertEquals("Direct to", directToText(actionDialog(activity, true)));

		activity.mapView.toggleEditMode();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog editing = actionDialog(activity, true);
		assertEquals("Add to route", directToText(editing));
		// In edit mode, pressing it dismisses the dialog. The next dialog for the same waypoint
		// then reads Assign Next Waypoint.
		press(editing, R.id.mapDirectTo);
		assertFalse(editing.isShowing());

		assertEquals("Assign Next Waypoint", directToText(actionDialog(activity, true)));
	}

	@Test
	public void waypointDialogButtonsRunTheirActions() throws Exception {
		seenBefore();
		gpsOn();
		MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();
		TextView hsiTarget = (TextView) activity.findViewById(R.id.nav);

		// With showOnMap false, the show-on-map button is gone.
		assertEquals(View.GONE, actionDialog(activity, false).findViewById(R.id.showOnMap).getVisibility());

		press(actionDialog(activity, true), R.id.showOnMap);
		// getCenter()[0] is the latitude and [1] the longitude, the reverse of goToWaypoint's
		// order.
		assertEquals(46.5, ShadowMapNatifRenderer.getCenter()[0], 1e-9);
		assertEquals(6.6, ShadowMapNatifRenderer.getCenter()[1], 1e-9);

		press(actionDialog(activity, true), R.id.assignToHSI);
		// The HSI readout shows the waypoint id, LSGL, not its name.
		assertEquals("LSGL", hsiTarget.getText().toString());

		press(actionDialog(activity, true), R.id.mapDirectTo);
		assertEquals("Direct route to Lausanne", ShadowToast.getTextOfLatestToast());
		// Direct to both announces the route using the waypoint's name and opens the details panel
		// on the wide layout.
		assertTrue(shownDialog(activity) instanceof WaypointDetailsFragment);
	}

	@Test
	public void waypointDialogOnPhonesShowsDetailsInTheTabAreaAndTheMapTab() throws Exception {
		seenBefore();
		gpsOn();
		MapTabActivity activity = Robolectric.buildActivity(MapTabActivity.class).setup().get();
		activity.tabHost.setCurrentTabByTag("route");
		shadowOf(Looper.getMainLooper()).idle();

		press(actionDialog(activity, true), R.id.showOnMap);
		// From the route tab, show on map switches back to the map tab as well as centering.
		assertEquals("map", activity.tabHost.getCurrentTabTag());
		assertEquals(46.5, ShadowMapNatifRenderer.getCenter()[0], 1e-9);

		press(actionDialog(activity, true), R.id.mapDirectTo);
		assertEquals("Direct route to Lausanne", ShadowToast.getTextOfLatestToast());
		// On phones the details fragment is added under tag Details instead of tag dialog.
		assertTrue(activity.getSupportFragmentManager().a("Details") instanceof WaypointDetailsFragment);
	}

	static Dialog longPress(MapBaseActivity activity) {
		// The engine's long touch message carries only latitude and longitude. The resulting
		// dialog is posted, hence the idle.
		ShadowJavaObjectDelegate.send("map_long_touch", "{\"latitude\":46.5,\"longitude\":6.6}");
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void longPressOnTheMapOffersDirectToOrAddAndANewUserWaypoint() throws Exception {
		seenBefore();
		gpsOn();
		MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();

		Dialog menu = longPress(activity);
		assertEquals("Direct to", directToText(menu));
		press(menu, R.id.mapDirectTo);
		// The long touch message carries no waypoint id, and the HSI readout shows WP.
		assertEquals("WP", ((TextView) activity.findViewById(R.id.nav)).getText().toString());

		activity.mapView.toggleEditMode();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog editing = longPress(activity);
		assertEquals("Add to route", directToText(editing));
		press(editing, R.id.mapDirectTo);
		// In edit mode the pressed point joins the route at the touched coordinates.
		assertTrue(RouteManager.containsWaypoint(6.6, 46.5));

		press(longPress(activity), R.id.addNewWaypoint);
		// addNewWaypoint opens the user waypoint editor panel.
		assertTrue(shownDialog(activity) instanceof UserWaypointEditor);
	}

	static String message(AlertDialog dialog) {
		// Null-safe, so a test can also compare against a missing dialog.
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void gpsOffPromptOpensLocationSettingsAtMostEveryFiveMinutes() {
		seenBefore();
		gpsOff();
		ActivityController<MapActivity> controller = Robolectric.buildActivity(MapActivity.class).setup();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		// setup with the provider off shows the prompt at once.
		assertEquals("Your GPS is disabled, do you want to enable it?", message(prompt));

		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("android.settings.LOCATION_SOURCE_SETTINGS",
				shadowOf(controller.get()).getNextStartedActivity().getAction());

		controller.pause().resume();
		// An immediate pause and resume shows no second prompt: the latest alert is still the same
		// object.
		assertTrue(prompt == ShadowAlertDialog.getLatestAlertDialog());

		controller.pause();
		// idleFor also moves the clock forward, and six minutes is past the five-minute limit, so
		// the resume asks again with a new dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
		controller.resume();
		assertTrue(prompt != ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("Your GPS is disabled, do you want to enable it?", message(ShadowAlertDialog.getLatestAlertDialog()));
	}

	@Test
	public void quickStartOnTheFirstRunThenWhatsNewOnce() {
		gpsOn();
		// Without seenBefore, the first run shows the quick start panel and no alert.
		MapActivity first = Robolectric.buildActivity(MapActivity.class).setup().get();
		assertTrue(shownDialog(first) instanceof QuickStartFragment);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// The second run asks about what's new. The third, after the negative answer, shows no new
		// alert, so that answer was stored.
		Robolectric.buildActivity(MapActivity.class).setup();
		AlertDialog whatsNew = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to see what's new in this version?", message(whatsNew));
		whatsNew.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

		Robolectric.buildActivity(MapActivity.class).setup();
		assertTrue(whatsNew == ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void disclaimerFromTheConfTab() {
		seenBefore();
		gpsOn();
		MapTabActivity activity = Robolectric.buildActivity(MapTabActivity.class).setup().get();
		activity.tabHost.setCurrentTabByTag("Conf");
		shadowOf(Looper.getMainLooper()).idle();

		// The disclaimer link on the Conf tab opens an alert with the disclaimer string and the
		// title Disclaimer.
		click(activity, R.id.disclaimer_link);
		AlertDialog disclaimer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.disclaimer), message(disclaimer));
		assertEquals("Disclaimer", shadowOf(disclaimer).getTitle().toString());
	}

	@Test
	public void backAsksBeforeExitOnlyWithAnEmptyBackStack() {
		seenBefore();
		gpsOn();
		MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();

		// With nothing on the back stack, back asks for confirmation; the negative answer closes
		// the dialog and keeps the activity running.
		activity.onBackPressed();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to exit", message(confirm));
		confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(confirm.isShowing());
		assertFalse(activity.isFinishing());

		// With a panel on the back stack, back goes back (Robolectric's host then simply finishes) without asking.
		click(activity, R.id.settings);
		// Settings opens as a back stack entry, so the next back pops it and no new confirmation
		// appears.
		assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
		activity.onBackPressed();
		assertTrue(confirm == ShadowAlertDialog.getLatestAlertDialog());
	}
}
