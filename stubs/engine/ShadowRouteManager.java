// Stand-in for the native engine's route manager behind RouteManager (a Robolectric shadow), in plain Java.
package engine;

import android.net.Uri;
import android.util.Xml;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.MapNatifRenderer;
import com.daltalio.airnavigation.jniwrapper.AirNavigationEnvironment;
import com.daltalio.airnavigation.jniwrapper.RouteManager;
import com.daltalio.airnavigation.map.GeoPoint;
import com.daltalio.airnavigation.units.GreatCircle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The current route is a list of waypoint JSON objects (null when there is no route), with its name (without
 * ".rte"), the target index and the cruise speed in m/s. A saved route is the file "name.rte" in the routes folder
 * holding the waypoint array. The editing flag is the moving-map mode (0 = editing). Each change sends the route
 * messages the Java delegates subscribe to.
 */
@Implements(RouteManager.class)
public class ShadowRouteManager {
	private static List<JSONObject> route;
	private static String name = "";
	private static int goingTo = -1;
	private static String cruiseSpeed;

	private static File routesDir() {
		return AirNavigationEnvironment.getRoutesDirectory(AirApplication.getAppContext());
	}

	/** A name as given by load (URI-encoded), delete, rename or save (with or without ".rte"). */
	private static String plainName(String given) {
		String plain = Uri.decode(given);
		return plain.endsWith(".rte") ? plain.substring(0, plain.length() - 4) : plain;
	}

	private static File routeFile(String given) {
		return new File(routesDir(), plainName(given) + ".rte");
	}

	private static void changed() {
		ShadowJavaObjectDelegate.send("route_did_change", "{}");
	}

	private static double lon(JSONObject wp) {
		return wp.optDouble("waypoint_longitude");
	}

	private static double lat(JSONObject wp) {
		return wp.optDouble("waypoint_latitude");
	}

	/** "legs meters", legs -1 for an empty route. */
	private static String info(List<JSONObject> wps) {
		double meters = 0;
		for (int i = 1; i < wps.size(); i++) {
			meters += GreatCircle.haversineMeters(lon(wps.get(i - 1)), lat(wps.get(i - 1)), lon(wps.get(i)), lat(wps.get(i)));
		}
		return (wps.size() - 1) + " " + Math.round(meters);
	}

	private static List<JSONObject> read(File file) {
		try {
			JSONArray array = new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
			List<JSONObject> wps = new ArrayList<>();
			for (int i = 0; i < array.length(); i++) {
				wps.add(array.getJSONObject(i));
			}
			return wps;
		} catch (IOException | JSONException e) {
			return null;
		}
	}

	private static void write(File file, List<JSONObject> wps) {
		file.getParentFile().mkdirs();
		try (FileWriter out = new FileWriter(file)) {
			out.write(new JSONArray(wps).toString());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static int indexOf(double longitude, double latitude) {
		if (route != null) {
			for (int i = 0; i < route.size(); i++) {
				if (Math.abs(lon(route.get(i)) - longitude) < 1e-7 && Math.abs(lat(route.get(i)) - latitude) < 1e-7) {
					return i;
				}
			}
		}
		return -1;
	}

	@Implementation
	protected static synchronized String getRoute() {
		return route == null ? null : new JSONArray(route).toString();
	}

	@Implementation
	protected static synchronized String getRouteName() {
		return name;
	}

	@Implementation
	protected static boolean isEditingMode() {
		return MapNatifRenderer.nativeGetMovingMapMode() == 0;
	}

	@Implementation
	protected static synchronized boolean hasRoute() {
		return route != null && !route.isEmpty();
	}

	@Implementation
	protected static void addWaypoint(String wp) {
		synchronized (ShadowRouteManager.class) {
			try {
				JSONObject waypoint = new JSONObject(wp);
				if (route == null) {
					route = new ArrayList<>();
					name = "Untitled";
				}
				route.add(waypoint);
			} catch (JSONException e) {
				return;
			}
		}
		changed();
	}

	@Implementation
	protected static void removeWaypointAtIndex(int index) {
		synchronized (ShadowRouteManager.class) {
			if (route == null || index < 0 || index >= route.size()) {
				return;
			}
			route.remove(index);
			if (index < goingTo || goingTo >= route.size()) {
				goingTo--;
			}
		}
		changed();
	}

	/** newIndex is one past the place the waypoint lands at, as the list's drop listener passes it. */
	@Implementation
	protected static void moveWaypoint(int oldIndex, int newIndex) {
		synchronized (ShadowRouteManager.class) {
			if (route == null || oldIndex < 0 || oldIndex >= route.size()) {
				return;
			}
			JSONObject moved = route.remove(oldIndex);
			route.add(Math.max(0, Math.min(newIndex - 1, route.size())), moved);
		}
		changed();
	}

	@Implementation
	protected static void reverseCurrentRoute() {
		synchronized (ShadowRouteManager.class) {
			if (route == null) {
				return;
			}
			Collections.reverse(route);
			if (goingTo >= 0) {
				goingTo = route.size() - 1 - goingTo;
			}
		}
		changed();
	}

	@Implementation
	protected static void clearRoute() {
		synchronized (ShadowRouteManager.class) {
			route = null;
			name = "";
			goingTo = -1;
		}
		ShadowJavaObjectDelegate.send("route_manager_clear_route", "{}");
	}

	@Implementation
	protected static void setRouteName(String newName) {
		synchronized (ShadowRouteManager.class) {
			name = plainName(newName);
		}
		changed();
	}

	/** Renames the route, and its file when it was saved. */
	@Implementation
	protected static void renameRoute(String newRouteName) {
		synchronized (ShadowRouteManager.class) {
			File saved = routeFile(name);
			name = plainName(newRouteName);
			if (saved.exists()) {
				saved.renameTo(routeFile(name));
			}
		}
		changed();
	}

	@Implementation
	protected static synchronized void saveCurrentRoute() {
		if (route != null) {
			write(routeFile(name), route);
		}
	}

	@Implementation
	protected static void saveWithNewName(String newRouteName) {
		synchronized (ShadowRouteManager.class) {
			if (route == null) {
				return;
			}
			name = plainName(newRouteName);
			write(routeFile(name), route);
		}
		changed();
	}

	@Implementation
	protected static void loadRoute(String routeFileName) {
		synchronized (ShadowRouteManager.class) {
			List<JSONObject> wps = read(routeFile(routeFileName));
			if (wps == null) {
				return;
			}
			route = wps;
			name = plainName(routeFileName);
			goingTo = -1;
		}
		ShadowJavaObjectDelegate.send("route_manager_use_route", "{}");
	}

	@Implementation
	protected static synchronized void deleteRoute(String routeFileName) {
		routeFile(routeFileName).delete();
	}

	/** The saved routes as a URI-encoded JSON array of URIs whose last segment is the route's name. */
	@Implementation
	protected static synchronized String getRoutes() {
		JSONArray uris = new JSONArray();
		File[] files = routesDir().listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.getName().endsWith(".rte")) {
					uris.put(Uri.fromFile(new File(routesDir(), plainName(file.getName()))).toString());
				}
			}
		}
		return Uri.encode(uris.toString());
	}

	@Implementation
	protected static synchronized String getRouteInfo(String routeName) {
		List<JSONObject> wps = read(routeFile(routeName));
		return wps == null ? null : info(wps);
	}

	@Implementation
	protected static synchronized String getCurrentRouteInfo() {
		return route == null ? null : info(route);
	}

	@Implementation
	protected static synchronized String getWaypoint(int index) {
		return route == null || index < 0 || index >= route.size() ? null : route.get(index).toString();
	}

	@Implementation
	protected static String pointAtIndex(int index) {
		return getWaypoint(index);
	}

	@Implementation
	protected static synchronized int getWaypointIndex(double longitude, double latitude) {
		return indexOf(longitude, latitude);
	}

	@Implementation
	protected static synchronized boolean containsWaypoint(double longitude, double latitude) {
		return indexOf(longitude, latitude) >= 0;
	}

	@Implementation
	protected static void assignNextWaypoint(double longitude, double latitude) {
		synchronized (ShadowRouteManager.class) {
			int index = indexOf(longitude, latitude);
			if (index < 0) {
				return;
			}
			goingTo = index;
		}
		changed();
	}

	@Implementation
	protected static void setTargetWaypointIndex(int index) {
		synchronized (ShadowRouteManager.class) {
			if (route == null || index < 0 || index >= route.size()) {
				return;
			}
			goingTo = index;
		}
		changed();
	}

	@Implementation
	protected static synchronized int getGoingTo() {
		return goingTo;
	}

	/** The waypoint after the one nearest the current position (the last one when that is the nearest). */
	@Implementation
	protected static synchronized int findBestTargetWaypoint() {
		if (route == null || route.isEmpty()) {
			return -1;
		}
		// The app's GeoPoint holds the longitude in latitude (see GpsTracker).
		GeoPoint here = AirApplication.getGpsTracker().currentPoint;
		int nearest = 0;
		double best = Double.MAX_VALUE;
		for (int i = 0; i < route.size(); i++) {
			double d = GreatCircle.haversineMeters(here.latitude, here.longitude, lon(route.get(i)), lat(route.get(i)));
			if (d < best) {
				best = d;
				nearest = i;
			}
		}
		return Math.min(nearest + 1, route.size() - 1);
	}

	@Implementation
	protected static synchronized String getUserDefinedCruiseSpeed() {
		return cruiseSpeed;
	}

	@Implementation
	protected static void setUserDefinedCruiseSpeed(String speed) {
		synchronized (ShadowRouteManager.class) {
			cruiseSpeed = speed;
		}
		changed();
	}

	/** Writes the current route as "name.gpx" in the routes folder unless it is there, and gives its path. */
	@Implementation
	protected static synchronized String createGpxFileIfMissing() {
		if (route == null) {
			return null;
		}
		File gpx = new File(routesDir(), name + ".gpx");
		if (!gpx.exists()) {
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<gpx version=\"1.1\" xmlns=\"http://www.topografix.com/GPX/1/1\">\n\t<rte>\n\t\t<name>")
					.append(escape(name)).append("</name>\n");
			for (JSONObject wp : route) {
				xml.append("\t\t<rtept lat=\"").append(lat(wp)).append("\" lon=\"").append(lon(wp)).append("\"><name>")
						.append(escape(wp.optString("waypoint_id"))).append("</name><desc>").append(escape(wp.optString("waypoint_name")))
						.append("</desc></rtept>\n");
			}
			xml.append("\t</rte>\n</gpx>\n");
			gpx.getParentFile().mkdirs();
			try (FileWriter out = new FileWriter(gpx)) {
				out.write(xml.toString());
			} catch (IOException e) {
				return null;
			}
		}
		return gpx.getAbsolutePath();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** Turns the GPX file's route points (or, without a route, its waypoints) into the saved route "name.rte". */
	@Implementation
	protected static synchronized void importGpxFile(String gpxFileName) {
		importGpx(new File(gpxFileName), true);
	}

	/** Each GPX file of the routes folder becomes a saved route, unless that saved route is there. */
	@Implementation
	protected static synchronized void convertGpxFilesToRteFiles() {
		File[] files = routesDir().listFiles((dir, fileName) -> fileName.toLowerCase().endsWith(".gpx"));
		if (files != null) {
			for (File gpx : files) {
				importGpx(gpx, false);
			}
		}
	}

	private static void importGpx(File gpx, boolean overwrite) {
		String routeName = gpx.getName().replaceAll("(?i)\\.gpx$", "");
		List<JSONObject> rtepts = new ArrayList<>();
		List<JSONObject> wpts = new ArrayList<>();
		try (InputStream in = new FileInputStream(gpx)) {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, null);
			JSONObject point = null;
			boolean inRoute = false;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					String tag = parser.getName();
					if (tag.equals("rte")) {
						inRoute = true;
					} else if (tag.equals("rtept") || tag.equals("wpt")) {
						double lat = Double.parseDouble(parser.getAttributeValue(null, "lat"));
						double lon = Double.parseDouble(parser.getAttributeValue(null, "lon"));
						point = new JSONObject().put("waypoint_latitude", lat).put("waypoint_longitude", lon)
								.put("waypoint_id", "WP").put("waypoint_name", "")
								.put("geoindex", ((int) lon + 180) + (((int) lat + 90) * 360));
						(tag.equals("rtept") ? rtepts : wpts).add(point);
					} else if (tag.equals("name") && point != null) {
						point.put("waypoint_id", parser.nextText().trim());
					} else if ((tag.equals("desc") || tag.equals("cmt")) && point != null) {
						point.put("waypoint_name", parser.nextText().trim());
					} else if (tag.equals("name") && inRoute) {
						routeName = parser.nextText().trim();
					}
				} else if (event == XmlPullParser.END_TAG) {
					String tag = parser.getName();
					if (tag.equals("rtept") || tag.equals("wpt")) {
						point = null;
					} else if (tag.equals("rte")) {
						inRoute = false;
					}
				}
			}
		} catch (Exception e) {
			return;
		}
		List<JSONObject> wps = rtepts.isEmpty() ? wpts : rtepts;
		if (!wps.isEmpty() && (overwrite || !routeFile(routeName).exists())) {
			write(routeFile(routeName), wps);
		}
	}

	@Resetter
	public static void reset() {
		route = null;
		name = "";
		goingTo = -1;
		cruiseSpeed = null;
	}
}
