/*
 * Walks the user waypoint editor on MapActivity: adding a waypoint at the current position,
 * editing one from the list, deleting ticked ones and refusing an unparsable coordinate. Setup
 * installs the waypoint database with WaypointsData and idles the main looper; dialogs are reached
 * through the fragment tagged "dialog", and their content through u(). Results are read both from
 * the UI and straight from the waypoints table through the SQL shadow, so a test sees what was
 * stored, not only what the list shows.
 */
package com.daltalio.airnavigation.waypoints;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daltalio.airnavigation.Device;
import com.daltalio.airnavigation.MapActivity;
import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.ui.DialogFragmentBase;
import com.daltalio.airnavigation.units.CoordinateFormat;
import com.daltalio.airnavigation.waypoints.store.SqlWaypointStore;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class UserWaypointsTest {

	MapActivity map;

	@Before
	public void mapScreen() throws Exception {
		Device.prepare();
		WaypointsData.install();
		map = Robolectric.buildActivity(MapActivity.class).setup().get();
		WaypointsTest.idle();
	}

	/**
	 * Idles first, so a dialog opened by the last click is committed before it is looked up by its
	 * tag.
	 */
	DialogFragmentBase dialog() {
		WaypointsTest.idle();
		return (DialogFragmentBase) map.d().a("dialog");
	}

	/** Tools, then the custom waypoints link: the list of user waypoints. */
	ListView openList() {
		// The tools dialog, then its custom waypoints link; the list is read from whichever dialog
		// shows after that.
		map.findViewById(R.id.tools).performClick();
		dialog().u().findViewById(R.id.custom_waypoints_editor_link).performClick();
		return (ListView) dialog().u().findViewById(R.id.existingWaypoints);
	}

	void fill(int id, String text) {
		((TextView) dialog().u().findViewById(id)).setText(text);
	}

	void save() {
		dialog().u().findViewById(R.id.save).performClick();
		WaypointsTest.idle();
	}

	static JSONArray stored() throws Exception {
		// Every row of the waypoints table as JSON, read from the database file the store uses.
		return engine.ShadowSQLWrapper.select(SqlWaypointStore.databasePath, "SELECT * FROM waypoints", null);
	}

	@Test
	public void addAtThePositionThenShownInListSearchAndNearby() throws Exception {
		// decimal degrees (the engine's settings store starts empty: its first format is DMS)
		map.getSharedPreferences("settings", 0).edit().putInt("coordinateMode", CoordinateFormat.DD.ordinal()).commit();
		openList();
		dialog().u().findViewById(R.id.addNewWaypoint).performClick();
		// The field may hold a decimal comma, depending on the locale, so it is swapped for a
		// point before parsing.
		assertEquals("the editor opens at the position", 46.01, Double.parseDouble(
				((TextView) dialog().u().findViewById(R.id.latitude)).getText().toString().replace(',', '.')), 0.01);
		fill(R.id.name, "Home strip");
		fill(R.id.identifier, "HOME");
		save();

		JSONArray rows = stored();
		assertEquals(1, rows.length());
		assertEquals("HOME", rows.getJSONObject(0).getString("waypoint_id"));
		assertEquals("Home strip", rows.getJSONObject(0).getString("waypoint_name"));

		ListView list = openList();
		// rows joins the name and identifier of each row with "|".
		assertEquals("the list shows the name over the identifier", Collections.singletonList("Home strip|HOME"), WaypointsTest.rows(list, R.id.NAME, R.id.IDENT));

		map.findViewById(R.id.nearbyWP).performClick();
		ListView nearby = (ListView) dialog().u().findViewById(R.id.listViewWaypoints);
		// Saved at the position itself, so the nearby list puts it first at 0.0 nm.
		assertEquals("HOME|0.0 nm", WaypointsTest.rows(nearby, R.id.NAME, R.id.distance).get(0));

		dialog().u().findViewById(R.id.search).performClick();
		TextView box = (TextView) dialog().u().findViewById(R.id.searchBox);
		box.setText("home");
		// Lower-case "home" finds "Home strip", so the search ignores case.
		box.onEditorAction(0);
		ListView found = (ListView) dialog().u().findViewById(R.id.listViewWaypoints);
		assertEquals(Collections.singletonList("Home strip|HOME"), WaypointsTest.rows(found, R.id.NAME, R.id.IDENT));
	}

	@Test
	public void editFromTheListArrow() throws Exception {
		// Arguments: name, identifier, longitude 6.2, latitude 46.3, type ordinal, country code,
		// elevation.
		SqlWaypointStore.insertWaypoint("Home strip", "HOME", 6.2f, 46.3f, WaypointType.WP_TYPE_WAYPOINT.ordinal(), "CHE", 1500);
		ListView list = openList();
		list.getAdapter().getView(0, null, list).findViewById(R.id.rightArrow).performClick();
		assertEquals("Home strip", ((TextView) dialog().u().findViewById(R.id.name)).getText().toString());

		fill(R.id.name, "Home field");
		fill(R.id.latitude, "46.5");
		// O (ouest) is west, as W is
		fill(R.id.longitude, "O 006\u00b012'00''");
		save();

		assertEquals("Home field", stored().getJSONObject(0).getString("waypoint_name"));
		assertEquals(46.5, stored().getJSONObject(0).getDouble("waypoint_latitude"), 1e-5);
		assertEquals(-6.2, stored().getJSONObject(0).getDouble("waypoint_longitude"), 1e-5);
	}

	@Test
	public void deleteTheTickedWaypoints() throws Exception {
		SqlWaypointStore.insertWaypoint("One", "ONE", 6.2f, 46.3f, 3, "CHE", 0);
		SqlWaypointStore.insertWaypoint("Two", "TWO", 6.3f, 46.4f, 3, "CHE", 0);
		ListView list = openList();
		// Ticks "One", the first row.
		list.getAdapter().getView(0, null, list).findViewById(R.id.checkBox).performClick();

		dialog().u().findViewById(R.id.removeWaypoints).performClick();

		assertEquals(1, stored().length());
		assertEquals("TWO", stored().getJSONObject(0).getString("waypoint_id"));
		// The same ListView now shows the shorter list, so its adapter is refreshed in place after
		// the delete.
		assertEquals(Arrays.asList("Two|TWO"), WaypointsTest.rows(list, R.id.NAME, R.id.IDENT));
	}

	@Test
	public void aCoordinateThatDoesNotParseIsRefused() throws Exception {
		openList();
		dialog().u().findViewById(R.id.addNewWaypoint).performClick();
		fill(R.id.name, "Nowhere");
		fill(R.id.identifier, "NOW");
		// "north" does not parse: nothing is stored, and a toast says why.
		fill(R.id.latitude, "north");
		save();

		assertEquals(0, stored().length());
		assertEquals("Invalid coordinate or elevation; waypoint not saved", ShadowToast.getTextOfLatestToast());
	}
}
