// The engine's stand-in for Elevation's natives (a Robolectric shadow): where the engine keeps its user defaults.
package engine;

import com.daltalio.airnavigation.elevation.Elevation;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(Elevation.class)
public class ShadowElevation {
	/** The user defaults file (preferences/userDefault.txt), read by loadDefaults and written by synchronizeDefaults. */
	static String userDefaultsPath = null;

	@Implementation
	protected static void setUserDefaultsPath(String path) {
		userDefaultsPath = path;
	}

	@Resetter
	public static void reset() {
		userDefaultsPath = null;
	}
}
