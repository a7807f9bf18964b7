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

	// --- flight recorder, services, briefings (issue 10)

	// --- map store, maps and certificates (issue 11)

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
		// --- reset: paths and start-up (issue 3)

		// --- reset: map screen and readouts (issues 4, 5)

		// --- reset: waypoints (issue 7)

		// --- reset: airspaces (issue 8)

		// --- reset: settings store (issue 9)

		// --- reset: flight recorder, services, briefings (issue 10)

		// --- reset: map store (issue 11)
		synchronized (maps) {
			maps.clear();
		}
	}
}
