/*
 * Holds the chosen display units and coordinate format, and turns raw meters, feet, meters per
 * second and degrees into display strings. The fields start from the UnitConverter defaults. load
 * replaces them all at once from the native user defaults and SharedPreferences, and onIntChanged
 * changes one at a time when the object is registered with a PreferenceWatcher. Each format method
 * reads the current fields, converts through UnitConverter's linear factors and formats with the
 * default locale. parseCoordinate is static and goes the other way, from typed text to signed
 * decimal degrees.
 */
package com.daltalio.airnavigation.units;

import android.content.SharedPreferences;
import android.util.Log;

import com.daltalio.airnavigation.jniwrapper.AirNavigationEnvironment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * DisplaySettings class provides a wide range of methods to convert units and format
 * values appropriately. It also loads its settings from SharedPreferences.
 * 
 * 
 */
public final class DisplaySettings implements IntPreferenceListener {
    /* (non-Javadoc)
     * @see com.daltalio.airnavigation.units.IntPreferenceListener#onIntChanged(java.lang.String, int)
     */
    @Override
    public final void onIntChanged(String key, int newValue) {
        // -1 means the key is not stored, and an ordinal outside an enum is ignored; both keep
        // the current unit.
        if (newValue < 0)
            return;
        // Each key maps to an enum ordinal; for "units" 0 is NAUTIC, 1 MILES and 2 KM, so 2
        // selects KM and 3 is ignored.
        if ("units".equals(key) && newValue < DistanceUnit.values().length)
            this.distanceUnit = DistanceUnit.values()[newValue];
        else if ("heightUnit".equals(key) && newValue < HeightUnit.values().length)
            this.heightUnit = HeightUnit.values()[newValue];
        else if ("trkMagnetic".equals(key) && newValue < NorthReference.values().length)
            this.northReference = NorthReference.values()[newValue];
        else if ("runways".equals(key) && newValue < RunwayUnit.values().length)
            this.runwayUnit = RunwayUnit.values()[newValue];
        else if ("coordinateMode".equals(key) && newValue < CoordinateFormat.values().length)
            this.coordinateFormat = CoordinateFormat.values()[newValue];
    }
    
    /**
     * Current NorthReference
     */
    NorthReference northReference = UnitConverter.northReference;
    
    /**
     * Current DistanceUnit
     */
    DistanceUnit distanceUnit = UnitConverter.distanceUnit;
    
    /**
     * Current HeightUnit
     */
    HeightUnit heightUnit = UnitConverter.heightUnit;
    
    /**
     * Current RunwayUnit
     */
    RunwayUnit runwayUnit = UnitConverter.runwayUnit;

    /**
     * Current CoordinateFormat
     */
    CoordinateFormat coordinateFormat = UnitConverter.coordinateFormat;
    
    
    /**
     * Loads display settings from the user defaults and the specified SharedPreferences object
     * @param sp Source SharedPreferences object for the runway unit
     */
    public final void load(SharedPreferences sp) {
        // Each stored integer is used directly as an ordinal, and the fallback 0 picks each enum's
        // first constant (DMS, NAUTIC, FEET, TRUE), not the UnitConverter defaults the fields
        // start with.
        this.coordinateFormat = CoordinateFormat.values()[AirNavigationEnvironment.getInstance().getIntUserDefault("coordinateMode", 0)];
        this.distanceUnit = DistanceUnit.values()[AirNavigationEnvironment.getInstance().getIntUserDefault("units", 0)];
        this.heightUnit = HeightUnit.values()[AirNavigationEnvironment.getInstance().getIntUserDefault("heightUnit", 0)];
        this.northReference = NorthReference.values()[AirNavigationEnvironment.getInstance().getIntUserDefault("trkMagnetic", 0)];
        // Only the runway unit comes from sp, and its fallback is FEET's ordinal 1.
        this.runwayUnit = RunwayUnit.values()[sp.
                getInt("runways", UnitConverter.runwayUnit.ordinal())];
    }
    
    public final boolean useMagneticNorth() {
        return this.northReference == NorthReference.MAGNETIC;
    }
    /**
     * Converts distance in meters to current DistanceUnit
     * @param s Distance in meters
     * @return Distance in current DistanceUnit
     */
    public final double toDisplayDistance(double s) {
    	// input in meter
    	double d = s / 1000;
    	
    	// The meters are first turned into kilometers because the UnitConverter factors take km,
    	// so 1852 m becomes 1.852 km and then about 1.0 nm; KM keeps the km value.
    	if(this.distanceUnit == DistanceUnit.NAUTIC)
    		d = UnitConverter.kmToNauticalMiles(d);
    	else if (this.distanceUnit == DistanceUnit.MILES)
    		d = UnitConverter.kmToMiles(d);
    	
    	return d;
    }
    
    public final String formatDistance(double s) {
        String distance = "-";
        
        if(Double.isNaN(s)) {
            Log.w("Invalid value", "NaN value, displaying '-' instead");
            return distance;
        }
        // input in meter
        double d = s;
        
        // The km factors are applied to meters before the division by 1000; the conversions are
        // linear, so the order doesn't change the result: 5000 m in MILES gives 3106.9, shown as
        // "3.1 sm".
        if(this.distanceUnit == DistanceUnit.NAUTIC)
            d = UnitConverter.kmToNauticalMiles(d);
        else if (this.distanceUnit == DistanceUnit.MILES)
            d = UnitConverter.kmToMiles(d);
        
        distance = String.format("%.1f %s", d / 1000, this.distanceUnit.unit);
        
        return distance;
    }
    
    public final String formatHeight(double s) {
    	
        String height = "-";
        if(Double.isNaN(s))
        {
            Log.w("Invalid value", "NaN value, displaying '-' instead");
            return height;
        }
      // input in meter
      double d = s;
        
    	// Input is meters: 1000 m in FEET gives "3280.8 ft", and METERS leaves the value
    	// unchanged.
    	if(this.heightUnit == HeightUnit.FEET)
    		d = UnitConverter.metersToFeet(d);
    	
    	height = String.format("%.1f %s", d, this.heightUnit.shortLabel);
    	
    	return height;
    }
    
    public final String formatHeightWhole(double s) {
        // input in feet
        double d = s;
        // Unlike formatHeight, the input here is feet; the long cast truncates toward zero, so
        // 1000 ft in METERS is 304.8 and shows as "304 m".
        if(this.heightUnit == HeightUnit.METERS)
            d = UnitConverter.feetToMeters(d);
        
        String height = String.format("%d %s", (long) d, this.heightUnit.shortLabel);
        
        return height;
    }
    
    public final String formatRunway(int l) {
        String height = "-";
        if(Double.isNaN(l))
        {
            Log.w("Invalid value", "NaN value, displaying '-' instead");
            return height;
        }
        int r = l;
        // Input is feet; METERS converts and truncates, so 3000 ft shows as "914 m".
        if(this.runwayUnit == RunwayUnit.METERS)
            r = (int)UnitConverter.feetToMeters(r);
        
        height = String.format("%d %s", r, this.runwayUnit.shortLabel);
        
        return height;
    }
    
    /**
     * Converts a speed in the current DistanceUnit's speed unit to meters per second
     * @param d Speed in current DistanceUnit's speed unit
     * @return Speed in meters per second
     */
    public final double toMetersPerSecond(double d) {
    	// The speed unit is taken as per hour, so the value becomes km/h and then m/s: 100 kts is
    	// about 185.2 km/h, or 51.44 m/s.
    	if(this.distanceUnit == DistanceUnit.NAUTIC)
    		d = UnitConverter.nauticalMilesToKm(d) / 3.6;
    	else if(this.distanceUnit == DistanceUnit.MILES)
            d = UnitConverter.milesToKm(d) / 3.6;
        else
            d = d / 3.6;
    	return d;
    }
    
    public final String formatSpeed(double s) {
    	
        String speed = "-";
        if(Double.isNaN(s))
        {
            Log.w("Invalid value", "NaN value, displaying '-' instead");
            return speed;
        }
    	// input in meters per second
    	double d = s;
		// This is the inverse of toMetersPerSecond: 51.44 m/s times 0.54 times 3.6 is about "100.0
		// kts".
		if(this.distanceUnit == DistanceUnit.NAUTIC)
			d = UnitConverter.kmToNauticalMiles(d) * 3.6;
		else if(this.distanceUnit == DistanceUnit.MILES)
            d = UnitConverter.kmToMiles(d) * 3.6;
        else
            d = d * 3.6;
    	speed = String.format("%.1f %s", d, this.distanceUnit.speedUnit);
    	return speed;
    }
    
    /**
     * Forms are tried in order: the colon pattern, then DMS with a hemisphere letter, then DMD,
     * and finally a plain number, so "12,5" becomes 12.5. Text that none of them accepts throws
     * NumberFormatException from parseFloat.
     */
    public static float parseCoordinate(String coord) {
        float num;
        Log.d ("TRACE", "coordinate: " + coord);
        // Upper-casing lets lower-case hemisphere letters match; the O stands in for west in some
        // locales, so O, S and W make the value negative.
        coord = coord.replace (',', '.').toUpperCase();
        
        // DMS regex
        Pattern dms = Pattern.compile("\\s*([NESOW])\\s*(\\d*)°(\\d*)'(\\d*)''\\s*");
        // DMD regex
        Pattern dmd = Pattern.compile("\\s*([NESOW])\\s*(\\d*)°(\\d*.\\d*)\\s*");
        if (coord.matches("\\s*\\d*:\\d*\\s*"))
            num = Float.parseFloat (coord);
        else {
            Matcher matcher = dms.matcher(coord);
            if (matcher!= null && matcher.matches()) {
                String sign = matcher.group(1);
                String deg = matcher.group(2);
                String mins = matcher.group(3);
                String secs = matcher.group(4);
                // For "N 047°30'36''" this gives 47 + 30/60 + 36/3600 = 47.51.
                num = Integer.parseInt(deg) + Integer.parseInt(mins) / 60.0f + Integer.parseInt(secs) / 3600.0f;
                if (sign.equals("S") || sign.equals("W") || sign.equals("O"))
                    num = -num;
            } else {
                matcher = dmd.matcher(coord);
                if (matcher != null && matcher.matches()) {
                    String sign = matcher.group(1);
                    String deg = matcher.group(2);
                    String mins = matcher.group(3);
                    // For "S 033°15.5" this gives 33 + 15.5/60 = 33.2583, which the S then makes
                    // -33.2583.
                    num = Integer.parseInt(deg) + Float.parseFloat(mins) / 60.0f;
                    if (sign.equals("S") || sign.equals("W") || sign.equals("O"))
                        num = -num;          
                }
                else
                    num = Float.parseFloat(coord);
            }
        }
        return num;
    }
    
    public final String formatCoordinate(double c, boolean lon) {
        String coord = "-";
        
        if(Double.isNaN(c)) {
            Log.w("Invalid value", "NaN value, displaying '-' instead");
            return coord;
        }
        
        switch (this.coordinateFormat) {
        case DMS:
            coord = UnitConverter.formatDms(c);
            // The hemisphere comes from the sign, and formatDms drops the sign; because the test
            // is strictly greater, 0 gets W or S. 8.5 as a longitude gives "E 008°30'00''".
            coord = (lon ? (c > 0 ? "E " : "W ") : (c > 0 ? "N " : "S ")) + coord;
        break;
        case DMD:
            coord = UnitConverter.formatDmd(c);
            coord = (lon ? (c > 0 ? "E " : "W ") : (c > 0 ? "N " : "S ")) + coord;
        break;
        case DD:
        default:
            // DD keeps the sign and labels the axis instead, as in "Lat 47.5100".
            coord = String.format("%s %.4f", lon ? "Lon" : "Lat", c);
        break;
        }
        return coord;
    }
    
    public final String formatCoordinateOrDecimal(double c, boolean lon) {
        String coord = "-";
        
        if(Double.isNaN(c)) {
            Log.w("Invalid value", "NaN value, displaying '-' instead");
            return coord;
        }
        
        // Same as formatCoordinate for DMS and DMD; DD gives the bare number, as in "47.5100",
        // with no Lat or Lon prefix.
        switch (this.coordinateFormat) {
        case DMS:
        case DMD:
            coord = formatCoordinate(c, lon);
        break;
        case DD:
        default:
            coord = String.format("%.4f", c);
        break;
        }
        return coord;
    }
    
    public final String formatLatLon(double lon, double lat) {
        // The arguments come as lon, lat, but the text puts latitude first, as in "N … - E …".
        String coord = String.format("%s - %s", formatCoordinate(lat, false), formatCoordinate(lon, true));
        return coord;
    }
}
