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

	// issue 5: the map item scales (1.0 until set) and the map background mode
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

	// --- waypoints (issue 7)

	// --- airspaces (issue 8)

	// --- settings store (issue 9)

	// --- flight recorder, services, briefings (issue 10)

	// --- map store, maps and certificates (issue 11)

	@Resetter
	public static void reset() {
		// --- reset: paths and start-up (issue 3)

		// --- reset: map screen and readouts (issues 4, 5)
		// issue 5
		java.util.Arrays.fill(scales, 1);
		backgroundMode = 0;

		// --- reset: waypoints (issue 7)

		// --- reset: airspaces (issue 8)

		// --- reset: settings store (issue 9)

		// --- reset: flight recorder, services, briefings (issue 10)

		// --- reset: map store (issue 11)
	}
}
