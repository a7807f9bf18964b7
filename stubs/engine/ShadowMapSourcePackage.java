// Stand-in for the native engine behind MapSourcePackage (a Robolectric shadow): only the natives whose results a
// job reads, in plain Java.
package engine;

import com.daltalio.airnavigation.mapsources.MapSourcePackage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(MapSourcePackage.class)
public class ShadowMapSourcePackage {

	// issue 6
	/** The app chart shown over the map, null when none. */
	private static String appChart;

	@Implementation
	protected static void showAppChart(String aTitle, String aPath) {
		appChart = aPath;
	}

	@Implementation
	protected static boolean isShowingAppChart() {
		return appChart != null;
	}

	@Implementation
	protected static void clearAppChart() {
		appChart = null;
	}

	@Resetter
	public static void reset() {
		// issue 6
		appChart = null;
	}
}
