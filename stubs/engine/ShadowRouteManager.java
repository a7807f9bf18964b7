// Stand-in for the native engine behind RouteManager (a Robolectric shadow): the route's waypoints as the JSON the
// Java side reads, and the index of the waypoint the aircraft is going to (-1 for none).
package engine;

import com.daltalio.airnavigation.jniwrapper.RouteManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;

@Implements(RouteManager.class)
public class ShadowRouteManager {

	// issue 5: the route's target, read by the map's leg bar on resume
	public static final List<String> routeWaypoints = new ArrayList<>();
	public static int goingTo = -1;

	@Implementation
	protected static int getGoingTo() {
		return goingTo;
	}

	@Implementation
	protected static String getWaypoint(int index) {
		return index >= 0 && index < routeWaypoints.size() ? routeWaypoints.get(index) : null;
	}

	@Resetter
	public static void reset() {
		// issue 5
		routeWaypoints.clear();
		goingTo = -1;
	}
}
