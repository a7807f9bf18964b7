package com.daltalio.airnavigation.units;

/**
 * UnitConverter class provides static methods to convert values between different
 * formats used in the application.
 * 
 * Methods provided by UnitConverter use simple conversion factors and do not
 * take into account more advanced geodetic models.
 */
public final class UnitConverter {
	/**
	 * Default HeightUnit for HeightUnit related conversions 
	 */
	public static final HeightUnit heightUnit = HeightUnit.FEET;
	
	/**
	 * Default RunwayUnit for runway length related conversions
	 */
	public static final RunwayUnit runwayUnit = RunwayUnit.FEET;

	/**
	 * Default DistanceUnit for distance unit related conversion 
	 */
	public static final DistanceUnit distanceUnit = DistanceUnit.NAUTIC;
	
	/**
	 * Default CoordinateFormat for coordinate format related conversions
	 */
	public static final CoordinateFormat coordinateFormat = CoordinateFormat.DD;
	
	/**
	 * Default NorthReference for North reference related conversions
	 */
	public static final NorthReference northReference = NorthReference.MAGNETIC;
	
	/**
	 * Converts a distance in meters to feet.
	 * @param meters Distance in meters
	 * @return Distance in feet
	 */
	public static double metersToFeet(double meters) {
		// One meter is about 3.28 feet, so 100 m gives roughly 328.08 ft.
		return 3.2808399 * meters;
	}
	
	/**
	 * Converts a distance in feet to meters.
	 * @param feets Distance in feet
	 * @return Distance in meters
	 */
	public static double feetToMeters(double feets) {
		// The foot is defined as exactly 0.3048 m, so this factor is exact and not the reciprocal
		// of the rounded one above.
		return 0.3048 * feets;
	}
	
	/**
	 * Converts a distance in kilometers to miles.
	 * @param km Distance in kilometers
	 * @return Distance in miles
	 */
	public static double kmToMiles(double km) {
		// Multiplying by about 0.6214 means 10 km gives roughly 6.21 statute miles.
		return 0.621371192 * km;
	}
	
	/**
     * Converts a distance in kilometers to nautical miles.
     * @param km Distance in kilometers
     * @return Distance in nautical miles
     */
	public static double kmToNauticalMiles(double km) {
		// One nautical mile is 1.852 km, so 10 km gives roughly 5.40 NM.
		return 0.539956803 * km;
	}

	/**
     * Converts a distance in miles to kilometers.
     * @param miles Distance in miles
     * @return Distance in kilometers
     */
    public static double milesToKm(double miles) {
        // Dividing by the same factor as kmToMiles keeps the two conversions inverse to each
        // other.
        return miles / 0.621371192;
    }

    /**
     * Converts a distance in nautical miles to kilometers.
     * @param nm Distance in nautical miles
     * @return Distance in kilometers
     */
    public static double nauticalMilesToKm(double nm) {
        return nm / 0.539956803;
    }

	/**
	 * Formats a floating point degree value into a degrees-minutes-seconds string
	 * representation. The sign of the value is ignored.
	 * @param x The degrees in floating point representation.
	 * @return A string of the representation. <code>DDD°MM'SS''</code>
	 */
	public static String formatDms(double x) {
		// The sign is dropped here, so callers must add the hemisphere letter themselves.
		x = Math.abs(x);
		int iDeg = (int)x;
		x -= iDeg;
		x *= 60;
		
		// Example: 12.5125 gives 12 degrees, then 0.5125 * 60 = 30.75 minutes, so 30 minutes with
		// 45 seconds left.
		int iMin = (int)x;
		x -= iMin;
		x *= 60;
		
		// fractions of a second are rounded away
		long iSec = Math.round(x);
		if (iSec == 60) { iSec = 0; iMin++; }
		if (iMin == 60) { iMin = 0; iDeg++; }
		
		return String.format("%03d°%02d'%02d''",iDeg, iMin, iSec);
	}
	
	/**
     * Formats a floating point degree value into a degrees-minutes-decimals string
     * representation. The sign of the value is ignored.
     * @param x The degrees in floating point representation.
     * @return A string of the representation. <code>DDD°MM.mmm</code>
     */
    public static String formatDmd(double x) {
        x = Math.abs(x);
        int iDeg = (int) x;
        x = x - iDeg;
        x *= 60;
        
        // The minutes part has no minimum width, so values under ten minutes print with one
        // integer digit.
        return String.format("%03d°%02.3f", iDeg, x);
    }
}
