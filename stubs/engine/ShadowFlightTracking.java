// Stand-in for the native engine behind FlightTracking (a Robolectric shadow): live tracking keeps the fixes it is
// handed for upload; there is no server, and uploads are only handed on once logged in, which never happens here.
package engine;

import android.os.Environment;

import com.daltalio.airnavigation.jniwrapper.AirNavigationEnvironment;
import com.daltalio.airnavigation.jniwrapper.FlightTracking;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@Implements(FlightTracking.class)
public class ShadowFlightTracking {
	/** The open flight's fixes: lon, lat, track, altitude, speed, time as the Java side passes them. */
	private static final List<double[]> flight = new ArrayList<>();

	@Implementation
	protected static boolean onLocationChanged(double lat, double lon, double alt, double speed, double heading, double time) {
		flight.add(new double[] {lat, lon, alt, speed, heading, time});
		return true;
	}

	@Implementation
	protected static void closeFlightIfNeeded() {
		flight.clear();
	}

	@Resetter
	public static void reset() {
		flight.clear();
	}

	// Aircraft profiles, one JSON file per call sign in <Documents>/profiles (the folder initPaths hands to
	// setProfilesPath); the selected call sign is the user default "selectedAircraft".
	private static File profile(String callsign) {
		File profiles = new File(AirNavigationEnvironment.getPublicDocuments(Environment.DIRECTORY_DOCUMENTS), "profiles");
		profiles.mkdirs();
		return new File(profiles, callsign.replace('/', '_') + ".json");
	}

	private static JSONObject read(File file) throws Exception {
		return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
	}

	private static void write(File file, JSONObject json) throws Exception {
		Files.write(file.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
	}

	@Implementation
	protected static String listAircrafts() {
		JSONArray list = new JSONArray();
		File[] files = profile("-").getParentFile().listFiles((dir, name) -> name.endsWith(".json"));
		if (files != null) {
			java.util.Arrays.sort(files);
			for (File file : files) {
				list.put(file.getAbsolutePath());
			}
		}
		return list.toString();
	}

	/** Called with the file name behind a '/', as listAircrafts gives it. */
	@Implementation
	protected static String getAircraftGeneralProfile(String aircraftId) throws Exception {
		return read(new File(profile("-").getParentFile(), aircraftId.substring(aircraftId.lastIndexOf('/') + 1))).toString();
	}

	@Implementation
	protected static void setAircraftInfos(String aircraftId, String callsign, String make, String model, String color) throws Exception {
		File file = profile(aircraftId);
		JSONObject json = file.exists() ? read(file) : new JSONObject().put("general", new JSONObject());
		// the second argument is the aircraft's type symbol
		json.getJSONObject("general").put("callsign", aircraftId).put("aircraft_widget_symbol", callsign)
				.put("manufacturer", make).put("model", model).put("aircraft_widget_color", color);
		write(file, json);
	}

	/** Renames a profile; a new profile is made under the new name when the old one does not exist (old name ""). */
	@Implementation
	protected static void rename(String aircraftId, String newName) throws Exception {
		File old = profile(aircraftId);
		JSONObject json = old.exists() ? read(old) : new JSONObject().put("general", new JSONObject());
		json.getJSONObject("general").put("callsign", newName);
		old.delete();
		write(profile(newName), json);
		if (aircraftId.equals(getSelectedAircraft())) {
			setSelectedAircraft(newName);
		}
	}

	@Implementation
	protected static void deleteAircraft(String aircraftId) {
		profile(aircraftId).delete();
		if (aircraftId.equals(getSelectedAircraft())) {
			setSelectedAircraft("");
		}
	}

	@Implementation
	protected static String getSelectedAircraft() {
		return ShadowAirNavigationEnvironment.getUserDefault("selectedAircraft");
	}

	@Implementation
	protected static void setSelectedAircraft(String aircraftId) {
		AirNavigationEnvironment.getInstance().setStringUserDefault("selectedAircraft", aircraftId);
	}
}
