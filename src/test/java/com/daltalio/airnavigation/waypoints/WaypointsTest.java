/*
 * Tests waypoint search, the nearby list, waypoint details and the popups a map tap opens, all on
 * MapActivity over the database that WaypointsData installs. Helpers drive the UI as a user would:
 * they open the nearby dialog, type into the search box, or feed the engine's map-click messages
 * through ShadowJavaObjectDelegate, then read texts out of list rows and windows. Because clicks
 * commit fragments and show popups through main-looper posts, every lookup idles the main looper
 * first. Engine state such as the route is read back through RouteManager, and the chart tests
 * write files into the app's chart folders before tapping.
 */
package com.daltalio.airnavigation.waypoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.daltalio.airnavigation.Device;
import com.daltalio.airnavigation.MapActivity;
import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.jniwrapper.AirNavigationEnvironment;
import com.daltalio.airnavigation.jniwrapper.RouteManager;
import com.daltalio.airnavigation.mapsources.MapSourcePackage;
import com.daltalio.airnavigation.ui.DialogFragmentBase;
import com.daltalio.airnavigation.waypoints.store.SqlWaypointStore;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import engine.ShadowJavaObjectDelegate;

@RunWith(RobolectricTestRunner.class)
public class WaypointsTest {

	/**
	 * Kept so a test can pause and resume the same activity.
	 */
	ActivityController<MapActivity> controller;
	MapActivity map;

	@Before
	public void mapScreen() throws Exception {
		Device.prepare();
		WaypointsData.install();
		controller = Robolectric.buildActivity(MapActivity.class).setup();
		map = controller.get();
		idle();
	}

	static void idle() {
		// Runs every task queued on the main looper, including posted fragment transactions and
		// popups.
		shadowOf(Looper.getMainLooper()).idle();
	}

	DialogFragmentBase dialog() {
		idle();
		// The dialog now showing is the fragment under the "dialog" tag; idling first makes one
		// opened by the last click visible to this lookup.
		return (DialogFragmentBase) map.d().a("dialog");
	}

	/** The list of the dialog now showing. */
	ListView list() {
		return (ListView) dialog().u().findViewById(R.id.listViewWaypoints);
	}

	/** The texts of a row's views with these ids, joined by "|". */
	static String row(View row, int... ids) {
		StringBuilder sb = new StringBuilder();
		for (int id : ids) {
			// The separator goes only between texts: ids NAME and IDENT on the LSGG row give
			// "GENEVA|LSGG". Each id must name a TextView in the row.
			sb.append(sb.length() > 0 ? "|" : "").append(((TextView) row.findViewById(id)).getText());
		}
		return sb.toString();
	}

	static List<String> rows(ListView list, int... ids) {
		List<String> texts = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// The adapter builds each row fresh, with no view to reuse, so every row is read even
			// if the ListView has laid none out.
			texts.add(row(adapter.getView(i, null, list), ids));
		}
		return texts;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The last window shown (popups included) holding a view with that id. */
	static View window(int id) {
		idle();
		View found = null;
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		for (String name : windows.getViewRootNames()) {
			View root = windows.getRootView(name);
			// Roots are walked in the manager's order and the last shown one holding the id wins,
			// so a popup opened after the activity window is found over it; the result is null
			// when none holds it.
			if (root.isShown() && root.findViewById(id) != null) {
				found = root;
			}
		}
		return found;
	}

	static void userWaypoint(String name, String ident, float lon, float lat) {
		// Defaults to a plain waypoint.
		userWaypoint(name, ident, lon, lat, WaypointType.WP_TYPE_WAYPOINT);
	}

	static void userWaypoint(String name, String ident, float lon, float lat, WaypointType type) {
		// Stored under country "CHE" with elevation 1500.
		SqlWaypointStore.insertWaypoint(name, ident, lon, lat, type.ordinal(), "CHE", 1500);
	}

	void search(String keyword) {
		map.findViewById(R.id.nearbyWP).performClick();
		dialog().u().findViewById(R.id.search).performClick();
		TextView box = (TextView) dialog().u().findViewById(R.id.searchBox);
		box.setText(keyword);
		// Fires the search action as the keyboard would.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	void tap(String waypoints, String notams) {
		// the map's first GL frame (run by setup) has subscribed the engine's message delegates (JniLoop.start)
		ShadowJavaObjectDelegate.send("map_click_start", "{}");
		// Waypoints and notams are spliced in as raw JSON text, so callers pass arrays such as
		// "[]"; the click is at latitude 46.2, longitude 6.1, pixel (100, 120).
		ShadowJavaObjectDelegate.send("map_view_waypoints_at_click_location",
				"{\"geographicLocation\":{\"latitude\":46.2,\"longitude\":6.1},\"pixelLocation\":{\"x\":100,\"y\":120},"
				+ "\"waypoints\":" + waypoints + ",\"notams\":" + notams + "}");
		// The popups for the tap appear through posts.
		idle();
	}

	static String detailsOf(int id) throws Exception {
		// Wraps one waypoint's engine details in a one-element array, the form the tap message
		// carries.
		return new JSONArray().put(new JSONObject(AirNavigationEnvironment.getWaypointDetailsById(id, 0, 0, -1))).toString();
	}

	@Test
	public void searchByKeywordShowsUserWaypointsFirstThenTypesOneToSixteenByName() {
		userWaypoint("Genthod field", "GEN1", 6.15f, 46.26f, WaypointType.WP_TYPE_HELIPAD);

		search("gen");

		// The user waypoint, a helipad, comes first; database entries follow by name.
		assertEquals(Arrays.asList("Genthod field|GEN1", "GENEVA|LSGG", "GENEVA VOR|GVA"), rows(list(), R.id.NAME, R.id.IDENT));
		View user = list().getAdapter().getView(0, null, list());
		assertEquals("the icon of the user waypoint's type", R.drawable.heliport_64,
				shadowOf(((ImageView) user.findViewById(R.id.SMALL_IMG)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void emptyKeywordListsEveryWaypointOfTheSearchedTypes() {
		userWaypoint("Home", "HOME", 6.15f, 46.26f);

		search("");

		List<String> names = rows(list(), R.id.IDENT);
		assertEquals("one user waypoint and the 13 of types 1-16, not the obstacle", 14, names.size());
		assertEquals("HOME", names.get(0));
		// After the user waypoint, LFLP comes first among the database entries.
		assertEquals("LFLP", names.get(1));
		assertFalse(names.contains("OBS1"));
	}

	@Test
	public void searchByCountryFromTheCountryList() {
		map.findViewById(R.id.nearbyWP).performClick();
		dialog().u().findViewById(R.id.search).performClick();
		ListView countries = list();
		assertEquals(Arrays.asList("France", "Switzerland"), rows(countries, R.id.name));

		// Row 0 is France; clicking it lists its airfields by name.
		countries.performItemClick(countries.getAdapter().getView(0, null, countries), 0, 0);

		assertEquals(Arrays.asList("ANNECY MEYTHET|LFLP", "BASEL MULHOUSE|LFSB", "LYON BRON|LFLY"), rows(list(), R.id.NAME, R.id.IDENT));
	}

	@Test
	public void quotesInANameAreStoredAndFound() {
		// The apostrophe must survive both the insert and the search query.
		userWaypoint("L'Isle", "ISL", 6.3f, 46.6f);

		search("l'is");

		assertEquals(Arrays.asList("L'Isle|ISL"), rows(list(), R.id.NAME, R.id.IDENT));
	}

	@Test
	public void nearbyFillsWhenShownSortedByDistanceInSections() {
		map.findViewById(R.id.nearbyWP).performClick();

		ListView list = list();
		// Sorted by distance from the current position.
		assertEquals(Arrays.asList("LFLP|6.2 nm", "PAS|9.5 nm", "LSGG|14.3 nm", "GVA|15.4 nm", "LSXY|40.7 nm", "LSGL|40.9 nm",
				"LSGS|56.4 nm", "FRI|68.3 nm", "LSZB|82.1 nm", "HOC|111.1 nm", "LFSB|113.6 nm"), rows(list, R.id.NAME, R.id.distance));
		SectionIndexer sections = (SectionIndexer) list.getAdapter();
		assertEquals("sections by tens of the distance unit: 0, 10, 40, 50, 60, 80, 110", 7, sections.getSections().length);
		// By tens: 6.2 and 9.5 fall in 0, 14.3 and 15.4 in 10, then 40, 50, 60, 80 and 110;
		// section 1 starts at row 2 (LSGG), section 2 at row 4 (LSXY), and row 10 (LFSB, 113.6) is
		// in section 6.
		assertEquals(2, sections.getPositionForSection(1));
		assertEquals(4, sections.getPositionForSection(2));
		assertEquals(6, sections.getSectionForPosition(10));
	}

	@Test
	public void nearbyTypeFilters() {
		map.findViewById(R.id.nearbyWP).performClick();
		View nearby = dialog().u();

		nearby.findViewById(R.id.toggleButtonAirfield).performClick();
		// The airfield toggle takes the airfields out, leaving the navaids and other points.
		assertEquals(Arrays.asList("PAS", "GVA", "LSXY", "FRI", "HOC"), rows(list(), R.id.NAME));

		nearby.findViewById(R.id.toggleButtonVordme).performClick();
		assertEquals("the DME filter takes the navaid types 10 to 16", Arrays.asList("PAS", "LSXY"), rows(list(), R.id.NAME));
	}

	@Test
	public void nearbyFiltersAreKeptFromOneShowingToTheNext() {
		map.findViewById(R.id.nearbyWP).performClick();
		dialog().u().findViewById(R.id.toggleButtonAirfield).performClick();
		// After a pause and resume, the list is built again with the airfield filter still
		// applied.
		controller.pause().resume();

		assertEquals(Arrays.asList("PAS", "GVA", "LSXY", "FRI", "HOC"), rows(list(), R.id.NAME));
	}

	@Test
	public void detailsFromANearbyRow() {
		map.findViewById(R.id.nearbyWP).performClick();
		ListView list = list();
		// Row 2 is LSGG at 14.3 nm in the nearby order; its arrow opens the details.
		list.getAdapter().getView(2, null, list).findViewById(R.id.rightArrow).performClick();

		View details = dialog().u();
		assertEquals("LSGG", text(details, R.id.NAME));
		assertEquals("GENEVA", text(details, R.id.FullName));
		ViewGroup rows = (ViewGroup) details.findViewById(R.id.frequencies);
		List<String> shown = new ArrayList<>();
		for (int i = 0; i < rows.getChildCount(); i++) {
			View row = rows.getChildAt(i);
			// Frequency and runway rows share the container; each row is told apart by the view id
			// it holds, and rows with neither are skipped.
			if (row.findViewById(R.id.runway) != null) {
				shown.add(text(row, R.id.runway));
			} else if (row.findViewById(R.id.id1) != null) {
				shown.add(text(row, R.id.id1) + " " + text(row, R.id.freq));
			}
		}
		assertEquals(Arrays.asList("TWR 118.700", "ATIS 135.775", "04/22"), shown);
	}

	@Test
	public void showOnMapFromTheDetailsPansTheMapThere() {
		map.findViewById(R.id.nearbyWP).performClick();
		ListView list = list();
		list.getAdapter().getView(2, null, list).findViewById(R.id.rightArrow).performClick();

		// The show-on-map button of the details.
		dialog().u().findViewById(R.id.showOnMap).performClick();
		idle();

		assertEquals("the map leaves its follow mode for the free (panned) one", R.drawable.panned,
				shadowOf(map.findViewById(R.id.buttonPanMode).getBackground()).getCreatedFromResId());
	}

	@Test
	public void detailsOfAUserWaypointFromTheSearchGoThroughTheIdOffset() {
		userWaypoint("Genthod field", "GEN1", 6.15f, 46.26f);
		search("genthod");
		ListView list = list();

		// Row 0 is the user waypoint, which the search lists first.
		list.getAdapter().getView(0, null, list).findViewById(R.id.rightArrow).performClick();

		View details = dialog().u();
		assertEquals("GEN1", text(details, R.id.NAME));
		assertEquals("Genthod field", text(details, R.id.FullName));
	}

	@Test
	public void detailsOfARouteRowFromItsJsonThenSelected() throws Exception {
		JSONObject routeRow = new JSONObject("{\"id\":5,\"waypoint_id\":\"LSGS\",\"waypoint_name\":\"SION\",\"waypoint_type\":1,"
				+ "\"waypoint_longitude\":7.3267,\"waypoint_latitude\":46.2196,\"main_runway_orientation\":250}");
		// The details are filled from this row JSON.
		map.onRouteWaypointLoaded(routeRow, null);

		View details = dialog().u();
		assertEquals("LSGS", text(details, R.id.NAME));
		assertEquals("SION", text(details, R.id.FullName));

		// Select opens the dialog asking where the waypoint goes.
		details.findViewById(R.id.select).performClick();
		idle();
		assertEquals("Affect waypoint to:", shadowOf(org.robolectric.shadows.ShadowDialog.getLatestDialog()).getTitle().toString());
	}

	@Test
	public void detailsWithoutAKnownIdShowARouteWaypointAtTheCoordinates() {
		map.findViewById(R.id.nearbyWP).performClick();
		// No known id (null, 0) with longitude 6.5 and latitude 46.5: the name shows both to four
		// decimals.
		WaypointDetailsFragment details = WaypointDetailsFragment.newInstance(null, 0, 6.5, 46.5);
		com.daltalio.airnavigation.AirApplication.showFragment(details);

		View view = dialog().u();
		assertEquals("6.5000 46.5000", text(view, R.id.NAME));
		assertEquals("Route waypoint", text(view, R.id.FullName));
	}

	@Test
	public void tappedWaypointPopupShowsItsDataRunwaysAndFrequencies() throws Exception {
		// Id 1 is LSGG in this database and id 10 the GVA VOR, as the assertions show.
		tap(detailsOf(1), "[]");

		View popup = window(R.id.FullName);
		assertNotNull(popup);
		assertEquals("LSGG (1411 ft)", text(popup, R.id.NAME));
		assertEquals("GENEVA", text(popup, R.id.FullName));
		assertEquals(3, ((ViewGroup) popup.findViewById(R.id.frequencies)).getChildCount() / 2);
	}

	@Test
	public void whileEditingTheTappedWaypointPopupAddsItToTheRouteAndRemovesIt() throws Exception {
		// In edit mode, the popup offers add or remove for the tapped waypoint.
		map.findViewById(R.id.toggleEditMode).performClick();
		idle();
		tap(detailsOf(1), "[]");
		View popup = window(R.id.add);
		// Not yet in the route: add shows and remove is hidden.
		assertEquals(View.GONE, popup.findViewById(R.id.remove).getVisibility());
		assertEquals(View.VISIBLE, popup.findViewById(R.id.add).getVisibility());
		popup.findViewById(R.id.add).performClick();
		idle();
		JSONArray route = new JSONArray(RouteManager.oglGetRoute());
		assertEquals(1, route.length());
		assertEquals("LSGG", route.getJSONObject(0).getString("waypoint_id"));

		// A second tap on the same waypoint, now in the route, offers remove.
		tap(detailsOf(1), "[]");
		window(R.id.remove).findViewById(R.id.remove).performClick();
		idle();
		assertEquals("[]", RouteManager.oglGetRoute());
	}

	@Test
	public void tappedNavaidPopupShowsChannelAndFrequencyOfItsData() throws Exception {
		tap(detailsOf(10), "[]");

		View popup = window(R.id.FullName);
		assertEquals("GVA (1411 ft)", text(popup, R.id.NAME));
		assertEquals("93X", text(popup, R.id.channel));
		assertEquals("114.600", text(popup, R.id.freq));
	}

	@Test
	public void tappedAirfieldListsTheUsersApproachChartsAndOpensOne() throws Exception {
		// The user's chart folder for an airfield is named by its identifier.
		File charts = new File(AirNavigationEnvironment.getUserApproachChartDirectory(), "LSGG");
		charts.mkdirs();
		assertTrue(new File(charts, "LSGG VAC.pdf").createNewFile());

		tap(detailsOf(1), "[]");
		chartRow("LSGG VAC.pdf").performClick();

		// The chart opens through an activity intent typed application/pdf that points at the file
		// itself.
		Intent view = shadowOf(map.getApplication()).getNextStartedActivity();
		assertEquals("application/pdf", view.getType());
		assertEquals(new File(charts, "LSGG VAC.pdf").getAbsolutePath(), view.getData().getPath());
	}

	/** The chart row of the tapped waypoint's popup with that text: the charts are gathered on a thread, then listed on the UI thread. */
	static View chartRow(String label) throws Exception {
		View chart = null;
		// Polls up to 100 × 20 ms, about two seconds; each round re-reads the popup through
		// window(), which idles the main looper so the listing can land. A row whose text view
		// matches wins, the last one if there are several; after the time runs out it returns
		// null, and the caller's click fails.
		for (int i = 0; i < 100 && chart == null; i++) {
			Thread.sleep(20);
			ViewGroup rows = (ViewGroup) window(R.id.FullName).findViewById(R.id.frequencies);
			for (int j = 0; j < rows.getChildCount(); j++) {
				View text = rows.getChildAt(j).findViewById(R.id.text);
				if (text != null && label.equals(((TextView) text).getText().toString())) {
					chart = rows.getChildAt(j);
				}
			}
		}
		return chart;
	}

	/** A visual approach chart package holding one entry. */
	private void chartPackage(String entry, byte[] bytes) throws Exception {
		// The package is a zip named lsgg_vac.apk in the visual approach chart folder; its entries
		// are paths under the airfield's identifier.
		File pkg = new File(AirNavigationEnvironment.getVisualApproachChartsPath(map), "lsgg_vac.apk");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(pkg))) {
			zip.putNextEntry(new ZipEntry(entry));
			zip.write(bytes);
		}
	}

	@Test
	public void chartOfAnApproachPackageIsListedShownAndOffersItsClearChoice() throws Exception {
		// The entry "LSGG/LSGG (Approach 22).png" is listed as "Approach 22".
		chartPackage("LSGG/LSGG (Approach 22).png", new byte[] {1});
		tap(detailsOf(1), "[]");
		chartRow("Approach 22").performClick();
		// Opening a picture chart shows it on the map.
		assertTrue(MapSourcePackage.isShowingAppChart());

		// Clear route then offers to clear the chart too.
		map.findViewById(R.id.clearRoute).performClick();
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.clearAppChart));
	}

	@Test
	public void pdfChartOfAnApproachPackageIsWrittenOutAndOpened() throws Exception {
		chartPackage("LSGG/LSGG VAC.pdf", "%PDF-1.4".getBytes());
		tap(detailsOf(1), "[]");
		chartRow("LSGG VAC.pdf").performClick();

		Intent view = shadowOf(map.getApplication()).getNextStartedActivity();
		assertEquals("application/pdf", view.getType());
		// The PDF inside the package is written out to a file first; the intent points at that
		// file, whose bytes match.
		assertEquals("%PDF-1.4", new String(Files.readAllBytes(new File(view.getData().getPath()).toPath())));
	}

	@Test
	public void oneTappedNotamShowsItsPopupPermanentPastTheEndDate() {
		// With this end period, the validity reads PERM.
		tap("[]", "[{\"raw_notam\":\"RWY 04 CLSD\",\"location_indicator\":\"LSGG\",\"begin_period\":\"1700000000\",\"end_period\":\"64092211200\"}]");

		View popup = window(R.id.notamText);
		assertEquals("RWY 04 CLSD", text(popup, R.id.notamText));
		assertEquals("LSGG", text(popup, R.id.indicator));
		assertEquals("PERM", text(popup, R.id.validity));
	}

	@Test
	public void aNotamEndingBeforeThatDateShowsItsPeriod() {
		// A begin of -1 with this end gives "Until " followed by the end.
		tap("[]", "[{\"raw_notam\":\"CRANE\",\"location_indicator\":\"LSGG\",\"begin_period\":\"-1\",\"end_period\":\"1700000000\"}]");

		assertTrue(text(window(R.id.notamText), R.id.validity).startsWith("Until "));
	}

	@Test
	public void severalHitsShowAListWhoseRowOpensTheWaypointPopup() throws Exception {
		// LSGG first, then GVA, in the message.
		JSONArray two = new JSONArray(detailsOf(1)).put(new JSONArray(detailsOf(10)).get(0));
		tap(two.toString(), "[]");

		ViewGroup items = (ViewGroup) window(R.id.itemList).findViewById(R.id.itemList);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < items.getChildCount(); i++) {
			texts.add(((TextView) items.getChildAt(i)).getText().toString());
		}
		assertEquals("duplicates dropped, walked from the end", Arrays.asList("GVA GENEVA VOR", "LSGG GENEVA"), texts);

		// Child 1 is LSGG; clicking it opens that waypoint's popup.
		items.getChildAt(1).performClick();
		assertEquals("LSGG (1411 ft)", text(window(R.id.FullName), R.id.NAME));
	}
}
