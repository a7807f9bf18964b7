/*
 * Exercises the aircraft list and editor reached from the map's documents button: adding, editing,
 * deleting and selecting aircraft. Each saved aircraft is checked as a JSON profile named after
 * its identifier, in profiles under the public Documents folder. The helpers read the list through
 * its adapter, building row views on demand, and fill whatever editor is on top before pressing
 * save.
 */
package com.daltalio.airnavigation.aircraft;

import static com.daltalio.airnavigation.settings.Screen.back;
import static com.daltalio.airnavigation.settings.Screen.click;
import static com.daltalio.airnavigation.settings.Screen.top;
import static com.daltalio.airnavigation.settings.Screen.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.daltalio.airnavigation.MapActivity;
import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.jniwrapper.AirNavigationEnvironment;
import com.daltalio.airnavigation.jniwrapper.FlightTracking;
import com.daltalio.airnavigation.settings.Screen;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AircraftTest {
	private MapActivity map;

	@Before
	public void openAircraftList() throws Exception {
		map = Screen.startMap().get();
		click(map, R.id.documents);
	}

	@After
	public void closeEditor() {
		// the editor's busy flag is static: a test that leaves an editor open closes it
		if (top(map) instanceof AircraftEditorFragment) {
			click(map, R.id.cancel);
		}
	}

	/**
	 * Path where a saved profile is expected. For example, F-GABC maps to profiles/F-GABC.json
	 * under Documents. Tests use it to check that files appear, are renamed and are removed.
	 */
	private static File profile(String callsign) {
		return new File(new File(AirNavigationEnvironment.getPublicDocuments(Environment.DIRECTORY_DOCUMENTS), "profiles"), callsign + ".json");
	}

	private ListView list() {
		return (ListView) view(map).findViewById(R.id.existingAircrafts);
	}

	/**
	 * Each call builds a new row view from the adapter without a recycled view, so it reflects the
	 * adapter's current data rather than what was last drawn.
	 */
	private View row(int position) {
		return list().getAdapter().getView(position, null, list());
	}

	private String ident(int position) {
		return ((TextView) row(position).findViewById(R.id.IDENT)).getText().toString();
	}

	/** Fills the editor on top and saves. */
	private void fillAndSave(String identifier, String make, String model, int type, int color) {
		View editor = view(map);
		((EditText) editor.findViewById(R.id.identifier)).setText(identifier);
		((EditText) editor.findViewById(R.id.make)).setText(make);
		((EditText) editor.findViewById(R.id.model)).setText(model);
		((Spinner) editor.findViewById(R.id.type)).setSelection(type);
		((Spinner) editor.findViewById(R.id.color)).setSelection(color);
		// The spinner positions are indexes into the editor's lists. After save, a valid form
		// returns to the list; a refused one keeps the editor on top and shows a toast.
		click(map, R.id.save);
	}

	/**
	 * Both spinners are left at position 0, which is enough for tests that only check identifiers
	 * and names.
	 */
	private void add(String identifier, String make, String model) {
		click(map, R.id.addNewAircraft);
		fillAndSave(identifier, make, model, 0, 0);
	}

	@Test
	public void addedAircraftIsListedAndKeptAsProfile() throws Exception {
		click(map, R.id.addNewAircraft);
		assertTrue(top(map) instanceof AircraftEditorFragment);
		// Type 1 and colour 1 are the positions the asserts below expect as the HELO symbol, the
		// helo drawable and Blue.
		fillAndSave("F-GABC", "Robin", "DR400", 1, 1);

		assertTrue(top(map) instanceof AircraftListFragment);
		assertEquals(1, list().getAdapter().getCount());
		assertEquals("Robin DR400", ((TextView) row(0).findViewById(R.id.NAME)).getText().toString());
		assertEquals("F-GABC", ident(0));
		assertEquals(R.drawable.helo_dpi, shadowOf(((ImageView) row(0).findViewById(R.id.SMALL_IMG)).getDrawable()).getCreatedFromResId());
		JSONObject general = new JSONObject(new String(Files.readAllBytes(profile("F-GABC").toPath()))).getJSONObject("general");
		assertEquals("Robin", general.getString("manufacturer"));
		assertEquals("DR400", general.getString("model"));
		assertEquals("HELO", general.getString("aircraft_widget_symbol"));
		assertEquals("Blue", general.getString("aircraft_widget_color"));
	}

	@Test
	public void editingRenamesTheProfile() throws Exception {
		add("F-GABC", "Robin", "DR400");
		// The right arrow opens the editor for that row, already filled with the row's identifier.
		// The main thread is idled before the fields are read.
		row(0).findViewById(R.id.rightArrow).performClick();
		Screen.idle();
		assertEquals("F-GABC", ((EditText) view(map).findViewById(R.id.identifier)).getText().toString());
		// Saving under a new identifier renames the profile. The old file goes, the new one is
		// written, and the list still has a single row.
		fillAndSave("F-GXYZ", "Robin", "DR401", 0, 2);

		assertEquals(1, list().getAdapter().getCount());
		assertEquals("F-GXYZ", ident(0));
		assertEquals("Robin DR401", ((TextView) row(0).findViewById(R.id.NAME)).getText().toString());
		assertFalse(profile("F-GABC").exists());
		assertTrue(profile("F-GXYZ").exists());
	}

	@Test
	public void deletesTheTickedAircraft() throws Exception {
		add("F-AAAA", "Robin", "DR400");
		add("F-BBBB", "Cessna", "172");
		add("F-CCCC", "Piper", "PA28");
		// With nothing ticked, remove only shows a toast and deletes nothing.
		click(map, R.id.removeAircrafts);
		assertEquals("Please select the aircrafts to delete first", ShadowToast.getTextOfLatestToast());

		// Rows 0 and 2 are ticked, so only the middle aircraft remains. The list keeps the order
		// in which the aircraft were added.
		row(0).findViewById(R.id.checkBox).performClick();
		row(2).findViewById(R.id.checkBox).performClick();
		click(map, R.id.removeAircrafts);

		assertEquals(1, list().getAdapter().getCount());
		assertEquals("F-BBBB", ident(0));
		assertFalse(profile("F-AAAA").exists());
		assertFalse(profile("F-CCCC").exists());
	}

	@Test
	public void tappingARowSelectsThatAircraft() throws Exception {
		add("F-AAAA", "Robin", "DR400");
		add("F-BBBB", "Cessna", "172");
		// The selection is held by FlightTracking, not by the row views, so the mark is still on
		// row 1 after the list is closed and reopened.
		row(1).performClick();
		Screen.idle();

		assertEquals("F-BBBB", FlightTracking.getSelectedAircraft());
		assertEquals(View.INVISIBLE, row(0).findViewById(R.id.identLabel).getVisibility());
		assertEquals(View.VISIBLE, row(1).findViewById(R.id.identLabel).getVisibility());
		// the mark comes back with the list
		back(map);
		click(map, R.id.documents);
		assertEquals(View.VISIBLE, row(1).findViewById(R.id.identLabel).getVisibility());
	}

	@Test
	public void editorRefusesMissingFields() throws Exception {
		click(map, R.id.addNewAircraft);
		// A single space counts as a missing identifier. Fields are checked in the order
		// identifier, make, model, and the toast names the first one missing.
		fillAndSave(" ", "Robin", "DR400", 0, 0);
		assertEquals("Enter the aircraft identifier.", ShadowToast.getTextOfLatestToast());
		assertTrue(top(map) instanceof AircraftEditorFragment);
		fillAndSave("F-GABC", "", "DR400", 0, 0);
		assertEquals("Enter the aircraft make.", ShadowToast.getTextOfLatestToast());
		fillAndSave("F-GABC", "Robin", "", 0, 0);
		assertEquals("Enter the aircraft model.", ShadowToast.getTextOfLatestToast());
		assertFalse(profile("F-GABC").exists());

		// a profile without a type is refused too
		assertFalse(AircraftManager.saveAircraft(new Aircraft("F-GABC", "Robin", "DR400", "", "Black")));
		assertFalse(profile("F-GABC").exists());
	}
}
