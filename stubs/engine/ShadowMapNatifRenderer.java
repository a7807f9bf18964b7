// Stand-in for the native map renderer behind MapNatifRenderer (a Robolectric shadow): only the natives whose
// results a job reads, in plain Java. Drawing natives are left to Robolectric, which makes them no-ops.
package engine;

import com.daltalio.airnavigation.MapNatifRenderer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(MapNatifRenderer.class)
public class ShadowMapNatifRenderer {

	/** The moving-map mode: 0 while the route is being edited, 1 otherwise. */
	private static volatile int movingMapMode = 1;

	@Implementation
	protected static void nativeSetMovingMapMode(int mode) {
		movingMapMode = mode;
		ShadowJavaObjectDelegate.send("route_manager_edit_mode_changed", "{}");
		ShadowJniLoop.changed();
	}

	@Implementation
	protected static int nativeGetMovingMapMode() {
		return movingMapMode;
	}

	// The map's state that Java reads back
	private static double bottomDataBarHeight = 0;
	private static int elevationGraphVisible = 1;
	private static double centerLatitude = Double.NaN;
	private static double centerLongitude = Double.NaN;

	/** The device's GL_MAX_TEXTURE_SIZE: OpenGL ES 2 devices the app runs on give at least 2048. */
	@Implementation
	protected static int nativeGetMaxTextureSize() {
		return 2048;
	}

	@Implementation
	protected static double nativeGetBottomDataBarHeight() {
		return bottomDataBarHeight;
	}

	@Implementation
	protected static void nativeSetBottomDataBarHeight(double height) {
		bottomDataBarHeight = height;
	}

	@Implementation
	protected static int nativeIsElevationGraphVisibleOnConfig() {
		return elevationGraphVisible;
	}

	@Implementation
	protected static void nativeSetVisibleElevationGraph(int visible) {
		elevationGraphVisible = visible;
	}

	@Implementation
	protected static void nativeSetCenterOn(double latitude, double longitude) {
		centerLatitude = latitude;
		centerLongitude = longitude;
		ShadowJniLoop.changed();
	}

	/** The map's centre as the engine keeps it: {latitude, longitude}. */
	public static double[] getCenter() {
		return new double[] { centerLatitude, centerLongitude };
	}

	@Resetter
	public static void reset() {
		movingMapMode = 1;
		bottomDataBarHeight = 0;
		elevationGraphVisible = 1;
		centerLatitude = Double.NaN;
		centerLongitude = Double.NaN;
	}
}
