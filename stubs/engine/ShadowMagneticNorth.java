// Stand-in for the native engine behind MagneticNorth (a Robolectric shadow): the declination comes from the platform's
// World Magnetic Model, android.hardware.GeomagneticField.
package engine;

import android.hardware.GeomagneticField;

import com.daltalio.airnavigation.mapsources.MagneticNorth;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MagneticNorth.class)
public class ShadowMagneticNorth {

	/** Declination in degrees, east positive, at sea level and today's date. */
	@Implementation
	protected static float getDeclinationAt(double lat, double lon) {
		return new GeomagneticField((float) lat, (float) lon, 0f, System.currentTimeMillis()).getDeclination();
	}
}
