// The engine's stand-in for RouteManager's natives (a Robolectric shadow): the current route's waypoints, kept as the
// JSON objects the Java side adds.
package engine;

import com.daltalio.airnavigation.jniwrapper.RouteManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;

@Implements(RouteManager.class)
public class ShadowRouteManager {

	// issue 4: the route state the waypoint action dialog reads (editing, waypoints added)
	private static final List<JSONObject> waypoints = new ArrayList<>();

	/** Editing is the moving-map mode 0 (RouteManager.oglSetEditingMode). */
	@Implementation
	protected static boolean isEditingMode() {
		return ShadowMapNatifRenderer.nativeGetMovingMapMode() == 0;
	}

	@Implementation
	protected static void addWaypoint(String wp) {
		try {
			waypoints.add(new JSONObject(wp));
			ShadowJniLoop.changed();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Implementation
	protected static boolean containsWaypoint(double longitude, double latitude) {
		for (JSONObject wp : waypoints) {
			if (Math.abs(wp.optDouble("waypoint_longitude") - longitude) < 1e-6
					&& Math.abs(wp.optDouble("waypoint_latitude") - latitude) < 1e-6) {
				return true;
			}
		}
		return false;
	}

	@Implementation
	protected static void clearRoute() {
		waypoints.clear();
		ShadowJniLoop.changed();
	}

	@Resetter
	public static void reset() {
		// issue 4
		waypoints.clear();
	}
}
