// Stand-in for the native engine behind FlightTracking (a Robolectric shadow): live tracking keeps the fixes it is
// handed for upload; there is no server, and uploads are only handed on once logged in, which never happens here.
package engine;

import com.daltalio.airnavigation.jniwrapper.FlightTracking;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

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
}
