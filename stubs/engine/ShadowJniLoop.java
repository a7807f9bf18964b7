// The engine's stand-in for JniLoop's natives (a Robolectric shadow): tick() answers whether the engine's state
// changed since the last tick, which asks the map for another frame.
package engine;

import com.daltalio.airnavigation.loop.JniLoop;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(JniLoop.class)
public class ShadowJniLoop {
	private static boolean changed = false;

	/** Called by the engine's stand-ins when a state the map draws changes. */
	public static void changed() {
		changed = true;
	}

	@Implementation
	protected boolean tick() {
		boolean redraw = changed;
		changed = false;
		return redraw;
	}

	@Resetter
	public static void reset() {
		changed = false;
	}
}
