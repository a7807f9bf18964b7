// Stand-in for the native map renderer behind MapNatifRenderer (a Robolectric shadow): only the natives whose
// results a job reads, in plain Java. Drawing natives are left to Robolectric, which makes them no-ops.
package engine;

import com.daltalio.airnavigation.MapNatifRenderer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(MapNatifRenderer.class)
public class ShadowMapNatifRenderer {

	// issue 6
	/** The moving-map mode: 0 while the route is being edited, 1 otherwise. */
	private static volatile int movingMapMode = 1;

	@Implementation
	protected static void nativeSetMovingMapMode(int mode) {
		movingMapMode = mode;
		ShadowJavaObjectDelegate.send("route_manager_edit_mode_changed", "{}");
	}

	@Implementation
	protected static int nativeGetMovingMapMode() {
		return movingMapMode;
	}

	@Resetter
	public static void reset() {
		// issue 6
		movingMapMode = 1;
	}
}
