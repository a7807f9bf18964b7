// Resets the engine's stand-in between tests: Robolectric calls the @Resetter methods of its own shadows only, so this
// provider calls those of every shadow listed under shadows= in robolectric.properties, and clears the app's singletons.
package engine;

import org.robolectric.annotation.Resetter;
import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;

/**
 * Both provider lists are empty, so this class adds no shadows of its own and serves only to have
 * reset called.
 */
public class EngineReset implements ShadowProvider {

	@Override
	public void reset(ClassTracker classTracker) {
		Properties config = new Properties();
		// If the properties resource is absent, in is null and load throws, which surfaces as the
		// IllegalStateException below.
		try (InputStream in = EngineReset.class.getResourceAsStream("/robolectric.properties")) {
			config.load(in);
			// A missing shadows property yields one empty name, and blank entries from stray
			// commas are skipped.
			for (String name : config.getProperty("shadows", "").split(",")) {
				if (name.trim().isEmpty()) {
					continue;
				}
				for (Method method : Class.forName(name.trim()).getDeclaredMethods()) {
					// Only static @Resetter methods run, called with no receiver; instance methods
					// are passed over.
					if (method.isAnnotationPresent(Resetter.class) && Modifier.isStatic(method.getModifiers())) {
						method.setAccessible(true);
						method.invoke(null);
					}
				}
			}
			// The app's singletons that a new process starts without (the GPS session, the recorder panel, an open
			// waypoint editor): Robolectric runs every test in one process.
			clear("com.daltalio.airnavigation.AirApplication", "session", null);
			clear("com.daltalio.airnavigation.AirApplication", "mapController", null);
			clear("com.daltalio.airnavigation.waypoints.editor.UserWaypointEditor", "active", false);
		} catch (Exception e) {
			// Any missing class or field, or a resetter that throws, stops the reset with this
			// error.
			throw new IllegalStateException("engine stand-in reset", e);
		}
	}

	/**
	 * Works only on static fields, set with a null receiver.
	 */
	private static void clear(String className, String fieldName, Object value) throws Exception {
		java.lang.reflect.Field field = Class.forName(className).getDeclaredField(fieldName);
		field.setAccessible(true);
		field.set(null, value);
	}

	@Override
	public String[] getProvidedPackageNames() {
		return new String[0];
	}

	@Override
	public Collection<Map.Entry<String, String>> getShadows() {
		return Collections.emptyList();
	}
}
