/*
 * Checks the configuration screens of the map: which screen each menu link and button opens, and
 * where each choice ends up. Settings are stored in two places, the engine's user defaults read
 * through AirNavigationEnvironment and the app's SharedPreferences. The tests check both, as well
 * as the formatter that reads them. Each test starts the tablet map through Screen, opens a screen
 * by clicking, acts with click and choose, and reads the top screen's views. back pops to the
 * screen below, where a reopened screen shows what was stored.
 */
package com.daltalio.airnavigation.settings;

import static com.daltalio.airnavigation.settings.Screen.alert;
import static com.daltalio.airnavigation.settings.Screen.back;
import static com.daltalio.airnavigation.settings.Screen.choose;
import static com.daltalio.airnavigation.settings.Screen.click;
import static com.daltalio.airnavigation.settings.Screen.title;
import static com.daltalio.airnavigation.settings.Screen.top;
import static com.daltalio.airnavigation.settings.Screen.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.webkit.WebView;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.MapActivity;
import com.daltalio.airnavigation.MapTabActivity;
import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.aircraft.AircraftListFragment;
import com.daltalio.airnavigation.jniwrapper.AirNavigationEnvironment;
import com.daltalio.airnavigation.settings.services.ServicesFragment;
import com.daltalio.airnavigation.startup.StartupActivity;
import com.daltalio.airnavigation.units.DisplaySettings;
import com.daltalio.airnavigation.waypoints.WaypointType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import engine.ShadowAirNavigationEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * The engine's user defaults, as the settings screens write them.
	 */
	private static AirNavigationEnvironment env() {
		return AirNavigationEnvironment.getInstance();
	}

	/**
	 * The app's private SharedPreferences by file name, such as settings or MapSettings.
	 */
	private static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * Reads from the screen on top of the map, not from the activity, since the settings views
	 * live there.
	 */
	private static String text(MapActivity map, int id) {
		return ((TextView) view(map).findViewById(id)).getText().toString();
	}

	private static boolean checked(MapActivity map, int id) {
		return ((CheckedTextView) view(map).findViewById(id)).isChecked();
	}

	/** The map's settings button, then a link of the configuration menu. */
	private static void openFromMenu(MapActivity map, int link) {
		// Each click idles, so the menu is showing before the link is clicked.
		click(map, R.id.settings);
		click(map, link);
	}

	@Test
	public void configurationMenuLinksOpenTheirScreens() throws Exception {
		MapActivity map = Screen.startMap().get();
		click(map, R.id.settings);
		assertTrue(top(map) instanceof MainSettingsFragment);
		assertEquals("Configuration", title(map));
		// the tablet's menu hides the tools, which have their own button
		assertEquals(View.GONE, view(map).findViewById(R.id.toolsSectionContainer).getVisibility());

		// Each link is followed by back, so the next one is clicked in the menu again.
		click(map, R.id.settings_link);
		assertTrue(top(map) instanceof SettingsFragment);
		back(map);
		click(map, R.id.aircrafts_editor_link);
		assertTrue(top(map) instanceof AircraftListFragment);
		back(map);
		click(map, R.id.air_navigation_services_link);
		assertTrue(top(map) instanceof ServicesFragment);
		back(map);
		click(map, R.id.history_link);
		assertTrue(top(map) instanceof HistoryFragment);
		back(map);
		click(map, R.id.quickstart_link);
		assertTrue(top(map) instanceof QuickStartFragment);
		back(map);
		click(map, R.id.disclaimer_link);
		// The disclaimer link shows an alert rather than a screen on top.
		assertTrue(alert().isShowing());
	}

	@Test
	public void phoneConfTabShowsTheMenuWithToolsAndOpensSettingsInPlace() throws Exception {
		com.daltalio.airnavigation.Device.prepare();
		// The phone's tab activity rather than MapActivity; Device.prepare is called directly,
		// since Screen.startMap builds MapActivity.
		MapTabActivity phone = Robolectric.buildActivity(MapTabActivity.class).setup().get();
		((android.widget.TabHost) phone.findViewById(android.R.id.tabhost)).setCurrentTabByTag("Conf");
		Screen.idle();
		// The root view of the Conf tab's settings link holds the whole menu; on the phone its
		// tools section is shown, unlike the tablet's.
		View conf = phone.findViewById(R.id.settings_link).getRootView();
		assertEquals(View.VISIBLE, conf.findViewById(R.id.toolsSectionContainer).getVisibility());

		phone.findViewById(R.id.settings_link).performClick();
		Screen.idle();
		// The settings open in the phone's own screen, which top finds.
		assertTrue(top(phone) instanceof SettingsFragment);
	}

	@Test
	public void unitChoicesAreStoredAndReachTheFormatter() throws Exception {
		MapActivity map = Screen.startMap().get();
		openFromMenu(map, R.id.settings_link);
		DisplaySettings formatter = AirApplication.getSettings().displaySettings;

		click(map, R.id.distanceAndSpeedButton);
		// Item 2 is stored as units 2, and the engine's distancesUnit becomes km.
		choose(2);
		assertEquals(2, env().getIntUserDefault("units", 0));
		assertEquals("km", ShadowAirNavigationEnvironment.getUserDefault("distancesUnit"));
		assertEquals("KM & KM/H", text(map, R.id.distAndSpeedValue));
		// 1852 comes out as 1.852 km, rounded to one decimal.
		assertEquals("1.9 km", formatter.formatDistance(1852));

		click(map, R.id.northButton);
		// North index 1 is stored under trkMagnetic and turns the formatter to magnetic north.
		choose(1);
		assertEquals(1, env().getIntUserDefault("trkMagnetic", 0));
		assertTrue(formatter.useMagneticNorth());

		click(map, R.id.runwaysButton);
		choose(0);
		// Runway units go to the app's settings preferences, not the engine; -1 as the default
		// makes a missing key fail.
		assertEquals(0, prefs("settings").getInt("runways", -1));
		assertEquals("Meters", text(map, R.id.runwaysValue));
		// With meters chosen, 100 comes out as 30 m: 100 ft is 30.48 m, rounded to whole meters.
		assertEquals("30 m", formatter.formatRunway(100));
	}

	@Test
	public void legacyNorthPreferenceMovesToTheSettingsStore() throws Exception {
		MapActivity map = Screen.startMap().get();
		// The old north key is written after start-up, so the move happens when the settings
		// screen opens.
		prefs("settings").edit().putInt("north", 1).commit();
		openFromMenu(map, R.id.settings_link);
		assertEquals(1, env().getIntUserDefault("trkMagnetic", 0));
		// Once moved, the old key is gone from settings.
		assertFalse(prefs("settings").contains("north"));
		assertEquals("Use magnetic north", text(map, R.id.north));
	}

	@Test
	public void eachChoiceDialogOffersItsEnumAndStoresAnIndexInRange() throws Exception {
		MapActivity map = Screen.startMap().get();
		openFromMenu(map, R.id.settings_link);
		// The three arrays line up by index: enums[i] is the list the dialog of buttons[i] offers,
		// stored under keys[i]. Adding a choice needs an entry in each.
		Object[][] enums = {com.daltalio.airnavigation.units.DistanceUnit.values(),
				com.daltalio.airnavigation.units.HeightUnit.values(), com.daltalio.airnavigation.units.CoordinateFormat.values(),
				com.daltalio.airnavigation.units.NorthReference.values(), com.daltalio.airnavigation.units.FlightRules.values()};
		int[] buttons = {R.id.distanceAndSpeedButton, R.id.altitudeButton, R.id.coordinatesButton, R.id.northButton, R.id.appChartTypeButton};
		String[] keys = {"units", "heightUnit", "coordinateMode", "trkMagnetic", "appChartType"};
		for (int i = 0; i < buttons.length; i++) {
			click(map, buttons[i]);
			// The dialog offers exactly one item per enum value.
			assertEquals(enums[i].length, alert().getListView().getAdapter().getCount());
			// The last item is picked to check the top of the range: its stored index is length
			// minus one, and -1 as the default makes a missing key fail.
			choose(enums[i].length - 1);
			assertEquals(enums[i].length - 1, env().getIntUserDefault(keys[i], -1));
		}
		// the formatter indexes its enums with what is stored
		AirApplication.getSettings().reload(prefs("settings"));
		// The settings are reloaded first so the formatter reads the indices just stored; with the
		// last height unit, 1 comes out as 1.0 m.
		assertEquals("1.0 m", AirApplication.getSettings().displaySettings.formatHeight(1));
	}

	@Test
	public void settingsSurviveARestart() throws Exception {
		ActivityController<MapActivity> controller = Screen.startMap();
		MapActivity map = controller.get();
		openFromMenu(map, R.id.settings_link);
		click(map, R.id.altitudeButton);
		choose(1);
		// Destroying the activity writes the engine's defaults to userDefault.txt in the
		// preferences map directory.
		controller.pause().stop().destroy();
		assertTrue(new File(AirApplication.getMapStoreManager().getMapDir("preferences"), "userDefault.txt").isFile());

		// a new process: the engine starts with what it kept
		AirNavigationEnvironment.loadDefaults();
		// A new MapActivity on the reloaded defaults; item 1 of the altitude dialog reads Meters.
		map = Robolectric.buildActivity(MapActivity.class).setup().get();
		openFromMenu(map, R.id.settings_link);
		assertEquals("Meters", text(map, R.id.altitudeValue));
	}

	@Test
	public void checkBoxesAreStored() throws Exception {
		MapActivity map = Screen.startMap().get();
		openFromMenu(map, R.id.settings_link);
		// Manual rotation starts checked.
		assertTrue(checked(map, R.id.allowManualRotation));

		click(map, R.id.allowManualRotation);
		click(map, R.id.autoAppCharts);
		click(map, R.id.disclaimer);
		click(map, R.id.gsmDownload);
		// Some boxes are stored in the engine and some in the app's preferences.
		// allowManualRotation goes to both, as a boolean and as the int 0.
		assertFalse(env().getBoolUserDefaultEx("MapView.allowFingerRotation", true));
		assertEquals(0, prefs("settings").getInt("allowManualRotation", 1));
		assertFalse(env().getBoolUserDefaultEx("autoAppCharts", true));
		assertFalse(prefs("settings").getBoolean("disclaimer", true));
		assertTrue(prefs("settings").getBoolean("gsmDownload", false));

		// Going back and reopening builds the screen from what was stored.
		back(map);
		click(map, R.id.settings_link);
		assertFalse(checked(map, R.id.allowManualRotation));
		assertTrue(checked(map, R.id.gsmDownload));
	}

	@Test
	public void phoneLayoutAsksForARestart() throws Exception {
		MapActivity map = Screen.startMap().get();
		openFromMenu(map, R.id.settings_link);
		click(map, R.id.phoneMode);
		// The layout choice is stored at once, before the restart alert is answered.
		assertFalse(prefs("settings").getBoolean("appLayoutMode", true));

		alert().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		Screen.idle();
		// Accepting the restart finishes the map and starts StartupActivity.
		assertTrue(map.isFinishing());
		assertEquals(StartupActivity.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void advancedSettings() throws Exception {
		MapActivity map = Screen.startMap().get();
		openFromMenu(map, R.id.settings_link);
		click(map, R.id.advanced_settings_link);
		assertTrue(top(map) instanceof AdvancedSettingsFragment);
		// nothing stored: AGG, in the label and in the dialog
		assertEquals("AGG", text(map, R.id.renderingModeValue));
		click(map, R.id.renderingModeButton);
		// With nothing stored, the dialog checks item 1, matching the AGG label.
		assertEquals(1, alert().getListView().getCheckedItemPosition());
		choose(0);
		// After item 0, Java, is picked, the stored 0 differs from the default 1 passed here, so
		// the check shows it was written.
		assertEquals(0, env().getIntUserDefault("android_airspaces_rendering_mode", 1));
		assertEquals("Java", text(map, R.id.renderingModeValue));

		click(map, R.id.makeWpSmallerWhenZoomedOut);
		// Unchecking stores 0 in the engine.
		assertEquals(0, env().getIntUserDefault("make_wp_smaller_when_zoom_out", 1));

		click(map, R.id.hideAndroidBar);
		// Hiding the Android bar is stored in the MapBaseActivity preferences and asks for a
		// restart.
		assertFalse(prefs("MapBaseActivity").getBoolean("hideAndroidBar", true));
		assertTrue(alert().isShowing());
		assertEquals("Restart", alert().getButton(android.content.DialogInterface.BUTTON_POSITIVE).getText().toString());
	}

	@Test
	public void mapOptionsPopup() throws Exception {
		MapActivity map = Screen.startMap().get();
		click(map, R.id.map_settings);
		assertTrue(top(map) instanceof MapSettingsFragment);
		assertEquals("Options", title(map));

		click(map, R.id.showMapToggle);
		// The graph's state is read before the click, so the checks hold whichever way it starts.
		boolean graph = !checked(map, R.id.showElevationGraph);
		click(map, R.id.showElevationGraph);
		// The map's data bar padding is shown only while the elevation graph is on.
		assertEquals(graph ? View.VISIBLE : View.GONE, map.findViewById(R.id.dataBarPadding).getVisibility());
		click(map, R.id.waypointsSettings);
		assertTrue(top(map) instanceof WaypointsSettingsFragment);
		// the options popup paused under it and kept its toggle
		assertFalse(prefs("MapSettings").getBoolean("ShowMap", true));
		// The default is the opposite of the expected value, so a missing key fails.
		assertEquals(graph, prefs("MapSettings").getBoolean("ShowElevationGraph", !graph));
		back(map);
		// After back, the options popup is on top again and offers the widgets link.
		click(map, R.id.mapWidgets);
		assertTrue(top(map) instanceof SettingsWidgetFragment);
		back(map);
		// the item sizes popup replaces the options
		click(map, R.id.mapItemsSize);
		// The item sizes choice is a popup window, not a fragment, and the options screen is no
		// longer on top.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		assertFalse(top(map) instanceof MapSettingsFragment);
	}

	@Test
	public void waypointFilterIsAppliedWhenClosed() throws Exception {
		MapActivity map = Screen.startMap().get();
		click(map, R.id.map_settings);
		click(map, R.id.waypointsSettings);
		// Unchecks airports by the view id their WaypointType gives.
		click(map, WaypointType.WP_TYPE_AIRPORT.getViewId());
		((SeekBar) view(map).findViewById(R.id.waypointMinimumRunwayLength)).setProgress(3);
		// Seek bar position 3 stands for at least 2000 ft, shown with its meters.
		assertEquals("At least 2000 ft (660 m)", text(map, R.id.waypointMinimumRunwayLengthLabel));
		click(map, R.id.pavedConcreteOnly);
		click(map, R.id.displayToponymes);
		// Toponyms are checked before the screen closes, the filter values below only after.
		assertFalse(env().isDisplayToponym());
		// Closing the filter screen applies the filter to the engine.
		back(map);
		// the map's loading bar, shown for the engine's cache update, is hidden once it is done
		assertEquals(View.INVISIBLE, map.findViewById(R.id.loadingBar).getVisibility());

		// The mask has one bit per WaypointType ordinal: airports are now off, VORs still on.
		assertEquals(0, env().getWaypointMask() & (1 << WaypointType.WP_TYPE_AIRPORT.ordinal()));
		assertTrue((env().getWaypointMask() & (1 << WaypointType.WP_TYPE_VOR.ordinal())) != 0);
		// Compared with no tolerance: position 3 gives exactly 2000.
		assertEquals(2000, env().getMinimumRunwayLength(), 0);
		assertTrue(env().getPavedOnly());

		click(map, R.id.waypointsSettings);
		assertFalse(checked(map, WaypointType.WP_TYPE_AIRPORT.getViewId()));
		// Reopened, the screen shows the stored filter: airports unchecked and the seek bar at 3.
		assertEquals(3, ((SeekBar) view(map).findViewById(R.id.waypointMinimumRunwayLength)).getProgress());
	}

	@Test
	public void mapWidgetToggles() throws Exception {
		MapActivity map = Screen.startMap().get();
		click(map, R.id.map_settings);
		click(map, R.id.mapWidgets);
		click(map, R.id.displayBearingLine);
		click(map, R.id.displayTrackline);
		click(map, R.id.displayVectorLabel);
		click(map, R.id.displayRunwayIdentifier);
		assertFalse(env().isDisplayBearingLine());
		assertFalse(env().isDisplayTrackLine());
		assertFalse(env().isDisplayVectorLabel());
		assertFalse(env().isDisplayRunwayIdentifier());
		// A second click turns the track line back on.
		click(map, R.id.displayTrackline);
		assertTrue(env().isDisplayTrackLine());
	}

	@Test
	public void toolsMenuOpensItsScreens() throws Exception {
		MapActivity map = Screen.startMap().get();
		click(map, R.id.tools);
		assertTrue(top(map) instanceof ToolsFragment);
		assertEquals("Tools", title(map));
		// The tools menu also links to the services screen.
		click(map, R.id.air_navigation_services_link);
		assertTrue(top(map) instanceof ServicesFragment);
	}

	@Test
	public void historyPageShowsTheBundledPage() throws Exception {
		MapActivity map = Screen.startMap().get();
		openFromMenu(map, R.id.history_link);
		WebView page = (WebView) view(map).findViewById(R.id.webView1);
		// The page is loaded from the app's assets, which must hold history.html.
		assertEquals("file:///android_asset/history.html", shadowOf(page).getLastLoadedUrl());
		assertNotNull(map.getAssets().open("history.html"));
	}

	@Test
	public void changelogAndUserManualAreCopiedAndOpenedAsPdf() throws Exception {
		MapActivity map = Screen.startMap().get();
		openFromMenu(map, R.id.whatsnew_link);
		Intent view = shadowOf(map).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		File changelog = new File(view.getData().getPath());
		// The changelog is copied from the assets into the tmp external files dir and opened from
		// there as a PDF.
		assertEquals(new File(map.getExternalFilesDir("tmp"), "changelog.pdf"), changelog);
		// The copy's length matches the byte count the asset stream reports.
		assertEquals(map.getAssets().open("xample_resources/whatnew.approachchart/changelog.pdf").available(), changelog.length());

		click(map, R.id.quickstart_link);
		// The full user manual is copied to the same tmp dir, as user_manual.pdf.
		click(map, R.id.viewFullUserManual);
		assertEquals(new File(map.getExternalFilesDir("tmp"), "user_manual.pdf").getPath(),
				shadowOf(map).getNextStartedActivity().getData().getPath());
	}
}
