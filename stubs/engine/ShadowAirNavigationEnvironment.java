// Stand-in for the native engine behind AirNavigationEnvironment (a Robolectric shadow): only the natives whose results
// a job reads, in plain Java. Drawing natives are left to Robolectric, which makes them no-ops.
package engine;

import com.daltalio.airnavigation.jniwrapper.AirNavigationEnvironment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(AirNavigationEnvironment.class)
public class ShadowAirNavigationEnvironment {

	// --- paths and start-up (issue 3)

	// --- map screen and readouts (issues 4, 5)

	// --- waypoints (issue 7)

	// --- airspaces (issue 8)

	// --- settings store (issue 9)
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

	@Implementation
	protected static void loadDefaults() {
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

	// --- flight recorder, services, briefings (issue 10)

	// --- map store, maps and certificates (issue 11)

	@Resetter
	public static void reset() {
		// --- reset: paths and start-up (issue 3)

		// --- reset: map screen and readouts (issues 4, 5)

		// --- reset: waypoints (issue 7)

		// --- reset: airspaces (issue 8)

		// --- reset: settings store (issue 9)
		userDefaults.clear();

		// --- reset: flight recorder, services, briefings (issue 10)

		// --- reset: map store (issue 11)
	}
}
