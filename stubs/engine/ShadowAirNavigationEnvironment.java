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

	@Resetter
	public static void reset() {
		// --- reset: paths and start-up (issue 3)

		// --- reset: map screen and readouts (issues 4, 5)

		// --- reset: waypoints (issue 7)

		// --- reset: airspaces (issue 8)

		// --- reset: settings store (issue 9)

		// --- reset: flight recorder, services, briefings (issue 10)

		// --- reset: map store (issue 11)
	}
}
