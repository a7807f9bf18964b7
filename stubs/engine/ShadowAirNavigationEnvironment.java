// Stand-in for the native engine behind AirNavigationEnvironment (a Robolectric shadow): only the natives whose results
// a job reads, in plain Java. Drawing natives are left to Robolectric, which makes them no-ops.
package engine;

import com.daltalio.airnavigation.jniwrapper.AirNavigationEnvironment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.daltalio.airnavigation.waypoints.store.SqlWaypointStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.RealObject;

@Implements(AirNavigationEnvironment.class)
public class ShadowAirNavigationEnvironment {

	// --- paths and start-up

	// --- map screen and readouts

	// The map item scales (1.0 until set) and the map background mode
	public static final double[] scales = {1, 1, 1, 1, 1, 1};
	public static int backgroundMode = 0;

	@Implementation
	protected static void setRunwayScale(double scale) {
		scales[0] = scale;
	}

	@Implementation
	protected static void setAircraftScale(double scale) {
		scales[1] = scale;
	}

	@Implementation
	protected static void setWaypointScale(double scale) {
		scales[2] = scale;
	}

	@Implementation
	protected static void setAirspaceScale(double scale) {
		scales[3] = scale;
	}

	@Implementation
	protected static void setToponymScale(double scale) {
		scales[4] = scale;
	}

	@Implementation
	protected static void setVectorLabelScale(double scale) {
		scales[5] = scale;
	}

	@Implementation
	protected static double getRunwayScale() {
		return scales[0];
	}

	@Implementation
	protected static double getAircraftScale() {
		return scales[1];
	}

	@Implementation
	protected static double getWaypointScale() {
		return scales[2];
	}

	@Implementation
	protected static double getAirspaceScale() {
		return scales[3];
	}

	@Implementation
	protected static double getToponymScale() {
		return scales[4];
	}

	@Implementation
	protected static double getVectorLabelScale() {
		return scales[5];
	}

	@Implementation
	protected void setBackgroundMode(int mode) {
		backgroundMode = mode;
	}

	// --- waypoints
	// waypoints.db (setWaypointsPath) and UserDatabase.sql (SqlWaypointStore.databasePath); user ids are offset by 1 000 000.
	private static final int USER_ID_OFFSET = 1000000;
	private static String waypointsPath;

	@RealObject
	private AirNavigationEnvironment realEnvironment;

	@Implementation
	protected static void setWaypointsPath(String path) {
		waypointsPath = path;
	}

	/** Each identifier typed (space separated): the match nearest to the position, user waypoints first. */
	@Implementation
	protected String searchForWaypoints(String name, double latitude, double longitude) {
		JSONArray found = new JSONArray();
		for (String ident : name.trim().toUpperCase().split("\\s+")) {
			JSONObject best = nearest(ShadowSQLWrapper.select(SqlWaypointStore.databasePath,
					"SELECT * FROM waypoints WHERE UPPER(waypoint_id) = ?", new String[] {ident}), true, latitude, longitude);
			if (best == null) {
				best = nearest(ShadowSQLWrapper.select(waypointsPath,
						"SELECT * FROM waypoints WHERE UPPER(waypoint_id) = ?", new String[] {ident}), false, latitude, longitude);
			}
			if (best != null) {
				found.put(best);
			}
		}
		return found.toString();
	}

	/** Calls back addWaypoint for each waypoint in the 3x3 one-degree cells around the point, with its distance in metres. */
	@Implementation
	protected void getWaypointsCache(double latitude, double longitude) {
		// the caller hands GpsTracker.currentPoint as (latitude, longitude), whose fields hold longitude and latitude
		double lon = latitude;
		double lat = longitude;
		String where = "SELECT * FROM waypoints WHERE waypoint_longitude >= ? AND waypoint_longitude < ? AND waypoint_latitude >= ? AND waypoint_latitude < ?";
		String[] args = {"" + (Math.floor(lon) - 1), "" + (Math.floor(lon) + 2), "" + (Math.floor(lat) - 1), "" + (Math.floor(lat) + 2)};
		addAll(ShadowSQLWrapper.select(SqlWaypointStore.databasePath, where, args), true, lon, lat);
		addAll(ShadowSQLWrapper.select(waypointsPath, where, args), false, lon, lat);
	}

	@Implementation
	protected static String getWaypointDetailsById(int nativeId, double latitude, double longitude, double distance) {
		JSONArray rows = nativeId >= USER_ID_OFFSET
				? ShadowSQLWrapper.select(SqlWaypointStore.databasePath, "SELECT * FROM waypoints WHERE id = ?", new String[] {"" + (nativeId - USER_ID_OFFSET)})
				: ShadowSQLWrapper.select(waypointsPath, "SELECT * FROM waypoints WHERE id = ?", new String[] {"" + nativeId});
		try {
			return rows.length() == 0 ? null : waypoint(rows.getJSONObject(0), nativeId >= USER_ID_OFFSET).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The rows of tables runways and frequencies of waypoints.db for the identifier; each row's data is its JSON object. */
	@Implementation
	protected static String getWaypointRunwaysAndFrequencies(String id, int nativeId) {
		try {
			JSONObject result = new JSONObject();
			for (String table : new String[] {"runways", "frequencies"}) {
				JSONArray list = new JSONArray();
				JSONArray rows = ShadowSQLWrapper.select(waypointsPath, "SELECT data FROM " + table + " WHERE waypoint_id = ? ORDER BY id", new String[] {id});
				for (int i = 0; i < rows.length(); i++) {
					list.put(new JSONObject(rows.getJSONObject(i).getString("data")));
				}
				result.put(table, list);
			}
			return result.toString();
		} catch (Exception e) {
			// no such tables: nothing known about the airfield
			return "{}";
		}
	}

	/** A row as the engine hands a waypoint: the table's columns, the user id offset, "custom" for user waypoints. */
	private static JSONObject waypoint(JSONObject row, boolean user) throws JSONException {
		if (user) {
			row.put("id", row.getInt("id") + USER_ID_OFFSET);
			row.put("custom", true);
		} else {
			row.remove("custom");
		}
		if ("".equals(row.optString("data"))) {
			row.remove("data");
		}
		return row;
	}

	private static double distance(JSONObject row, double lon, double lat) {
		float[] result = new float[1];
		Location.distanceBetween(lat, lon, row.optDouble("waypoint_latitude"), row.optDouble("waypoint_longitude"), result);
		return result[0];
	}

	private static JSONObject nearest(JSONArray rows, boolean user, double latitude, double longitude) {
		try {
			JSONObject best = null;
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				if (best == null || distance(row, longitude, latitude) < distance(best, longitude, latitude)) {
					best = row;
				}
			}
			return best == null ? null : waypoint(best, user);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private void addAll(JSONArray rows, boolean user, double lon, double lat) {
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.optJSONObject(i);
			realEnvironment.addWaypoint(row.optInt("id") + (user ? USER_ID_OFFSET : 0), row.optString("waypoint_id"),
					row.optString("waypoint_name"), row.optInt("waypoint_type"), row.optDouble("waypoint_longitude"),
					row.optDouble("waypoint_latitude"), distance(row, lon, lat), row.optInt("main_runway_orientation"));
		}
	}

	// --- airspaces
	private static int airspaceMask = 0xffffffff;
	private static boolean showLabel = true;
	private static boolean airspaceOnElevation = false;
	private static int altitudeFilterFeet = -1;
	private static int altitudeFilterMode = 0;

	@Implementation
	protected void setAirspaceMask(int mask) {
		airspaceMask = mask;
	}

	@Implementation
	protected int getAirspaceMask() {
		return airspaceMask;
	}

	@Implementation
	protected void setShowLabel(boolean active) {
		showLabel = active;
	}

	@Implementation
	protected boolean getShowLabel() {
		return showLabel;
	}

	@Implementation
	protected void setAirspaceOnElevation(boolean active) {
		airspaceOnElevation = active;
	}

	@Implementation
	protected boolean getAirspaceOnElevation() {
		return airspaceOnElevation;
	}

	@Implementation
	protected void setAltitudeFilterFeet(int altitudeFeet) {
		altitudeFilterFeet = altitudeFeet;
	}

	@Implementation
	protected int getAltitudeFilterFeet() {
		return altitudeFilterFeet;
	}

	@Implementation
	protected void setAltitudeFilterMode(int mode) {
		altitudeFilterMode = mode;
	}

	@Implementation
	protected int getAltitudeFilterMode() {
		return altitudeFilterMode;
	}

	// --- settings store
	// The user defaults, kept as text and written to the engine's preferences file (Elevation.setUserDefaultsPath)
	// by synchronizeDefaults, read back by loadDefaults. The waypoint filter and the map widgets are kept among them.
	private static final java.util.Map<String, String> userDefaults = new java.util.concurrent.ConcurrentHashMap<>();

	private static String userDefault(String key, String defaultValue) {
		String value = userDefaults.get(key);
		return value == null ? defaultValue : value;
	}

	private static boolean userDefaultBool(String key, boolean defaultValue) {
		String value = userDefaults.get(key);
		return value == null ? defaultValue : value.equals("true") || value.equals("1");
	}

	/** A starting engine holds what its file keeps, nothing more. */
	@Implementation
	protected static void loadDefaults() {
		userDefaults.clear();
		java.util.Properties stored = new java.util.Properties();
		try (java.io.FileInputStream in = new java.io.FileInputStream(ShadowElevation.userDefaultsPath)) {
			stored.load(in);
		} catch (Exception e) {
			// no file yet: nothing stored
			return;
		}
		for (String key : stored.stringPropertyNames()) {
			userDefaults.put(key, stored.getProperty(key));
		}
	}

	@Implementation
	protected static void synchronizeDefaults() {
		if (ShadowElevation.userDefaultsPath == null) {
			return;
		}
		java.util.Properties stored = new java.util.Properties();
		stored.putAll(userDefaults);
		try (java.io.FileOutputStream out = new java.io.FileOutputStream(ShadowElevation.userDefaultsPath)) {
			stored.store(out, "user defaults");
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Implementation
	protected int getIntUserDefault(String key, int defaultValue) {
		String value = userDefault(key, null);
		if (value == null) {
			return defaultValue;
		}
		if (value.equals("true") || value.equals("false")) {
			return value.equals("true") ? 1 : 0;
		}
		return (int) Double.parseDouble(value);
	}

	@Implementation
	protected int setIntUserDefault(String key, int value) {
		userDefaults.put(key, Integer.toString(value));
		return value;
	}

	@Implementation
	protected void setUserDefault(String key, int value) {
		userDefaults.put(key, Integer.toString(value));
	}

	@Implementation
	protected boolean getBoolUserDefault(String key) {
		return userDefaultBool(key, false);
	}

	@Implementation
	protected boolean getBoolUserDefaultEx(String key, boolean defaultValue) {
		return userDefaultBool(key, defaultValue);
	}

	@Implementation
	protected void setBoolUserDefault(String key, boolean value) {
		userDefaults.put(key, Boolean.toString(value));
	}

	@Implementation
	protected void setStringUserDefault(String key, String value) {
		userDefaults.put(key, value);
	}

	/** A user default as the engine keeps it (text), or null. */
	public static String getUserDefault(String key) {
		return userDefaults.get(key);
	}

	@Implementation
	protected int getWaypointMask() {
		return Integer.parseInt(userDefault("waypointMask", "-1"));
	}

	@Implementation
	protected void setWaypointMask(int mask) {
		userDefaults.put("waypointMask", Integer.toString(mask));
		// The engine rebuilds its waypoint cache in a task of its own loop, which tells when it starts and,
		// in the next task (after what the caller queues), when it is done
		Handler loop = new Handler(Looper.getMainLooper());
		loop.post(() -> {
			ShadowJavaObjectDelegate.send("WAYPOINTS_CACHE_START_UPDATE_NOTIFICATION", "{}");
			loop.post(() -> ShadowJavaObjectDelegate.send("WAYPOINTS_CACHE_DID_UPDATE_NOTIFICATION", "{}"));
		});
	}

	@Implementation
	protected void setWaypointMaskAndRunway(int mask, double minimumRunwayLength, boolean pavedOnly) {
		setWaypointMask(mask);
		setMinimumRunwayLength(minimumRunwayLength);
		setPavedOnly(pavedOnly);
	}

	@Implementation
	protected double getMinimumRunwayLength() {
		return Double.parseDouble(userDefault("minimumRunwayLength", "0"));
	}

	@Implementation
	protected void setMinimumRunwayLength(double length) {
		userDefaults.put("minimumRunwayLength", Double.toString(length));
	}

	@Implementation
	protected boolean getPavedOnly() {
		return userDefaultBool("pavedOnly", false);
	}

	@Implementation
	protected void setPavedOnly(boolean active) {
		userDefaults.put("pavedOnly", Boolean.toString(active));
	}

	@Implementation
	protected boolean isDisplayToponym() {
		return userDefaultBool("displayToponym", true);
	}

	@Implementation
	protected void setDisplayToponym(boolean value) {
		userDefaults.put("displayToponym", Boolean.toString(value));
	}

	@Implementation
	protected boolean isDisplayBearingLine() {
		return userDefaultBool("displayBearingLine", true);
	}

	@Implementation
	protected void setDisplayBearingLine(boolean value) {
		userDefaults.put("displayBearingLine", Boolean.toString(value));
	}

	@Implementation
	protected boolean isDisplayTrackLine() {
		return userDefaultBool("displayTrackLine", true);
	}

	@Implementation
	protected void setDisplayTrackLine(boolean value) {
		userDefaults.put("displayTrackLine", Boolean.toString(value));
	}

	@Implementation
	protected boolean isDisplayVectorLabel() {
		return userDefaultBool("displayVectorLabel", true);
	}

	@Implementation
	protected void setDisplayVectorLabel(boolean value) {
		userDefaults.put("displayVectorLabel", Boolean.toString(value));
	}

	@Implementation
	protected boolean isDisplayRunwayIdentifier() {
		return userDefaultBool("displayRunwayIdentifier", true);
	}

	@Implementation
	protected void setDisplayRunwayIdentifier(boolean value) {
		userDefaults.put("displayRunwayIdentifier", Boolean.toString(value));
	}

	// --- flight recorder, services, briefings

	// --- map store, maps and certificates

	/** The engine's map list, in drawing order: each installed .hpk package with its name and whether it is shown. */
	private static final java.util.List<String[]> maps = new java.util.ArrayList<>();

	@Implementation
	protected static void setCertificatesPath(String path) {
		ShadowAndroidDevice.certificatesPath = path;
	}

	@Implementation
	protected void createCertificateForBundle(String bundleKey) {
		ShadowAndroidDevice.createCertificate(bundleKey);
	}

	/** Finds the installed map packages: keeps the listed ones still there, in their order, and appends new ones, not shown. */
	@Implementation
	protected void reloadMaps() {
		java.io.File[] files = AirNavigationEnvironment.getMapPath(null).listFiles((dir, name) -> name.endsWith(".hpk"));
		java.util.List<String> paths = new java.util.ArrayList<>();
		if (files != null) {
			java.util.Arrays.sort(files);
			for (java.io.File file : files) {
				paths.add(file.getAbsolutePath());
			}
		}
		synchronized (maps) {
			maps.removeIf(map -> !paths.contains(map[1]));
			for (String path : paths) {
				if (maps.stream().noneMatch(map -> map[1].equals(path))) {
					maps.add(new String[] {com.daltalio.airnavigation.mapsources.MapSourcePackage.getNatifName(path), path, "0"});
				}
			}
		}
	}

	/** [{"name": ..., "active": 0|1}, ...] in drawing order. */
	@Implementation
	protected String getMaps() {
		org.json.JSONArray list = new org.json.JSONArray();
		synchronized (maps) {
			for (String[] map : maps) {
				try {
					list.put(new org.json.JSONObject().put("name", map[0]).put("active", Integer.parseInt(map[2])));
				} catch (org.json.JSONException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return list.toString();
	}

	@Implementation
	protected void setMapActive(int position, boolean active) {
		synchronized (maps) {
			if (position >= 0 && position < maps.size()) {
				maps.get(position)[2] = active ? "1" : "0";
			}
		}
	}

	/** Moves the map at src so that it comes before the map that was at dst (dst may be the list's size). */
	@Implementation
	protected void moveMap(int src, int dst) {
		synchronized (maps) {
			if (src < 0 || src >= maps.size() || dst < 0 || dst > maps.size()) {
				return;
			}
			String[] map = maps.get(src);
			maps.add(dst, map);
			maps.remove(dst > src ? src : src + 1);
		}
	}

	@Resetter
	public static void reset() {
		// --- reset: paths and start-up

		// --- reset: map screen and readouts
		java.util.Arrays.fill(scales, 1);
		backgroundMode = 0;

		// --- reset: waypoints
		waypointsPath = null;

		// --- reset: airspaces
		airspaceMask = 0xffffffff;
		showLabel = true;
		airspaceOnElevation = false;
		altitudeFilterFeet = -1;
		altitudeFilterMode = 0;

		// --- reset: settings store
		userDefaults.clear();

		// --- reset: flight recorder, services, briefings

		// --- reset: map store
		synchronized (maps) {
			maps.clear();
		}
	}
}
