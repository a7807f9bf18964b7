package com.daltalio.airnavigation.tracking;

// Source of the altitude passed on to listeners:
// - location altitude
// - location altitude, corrected with the NMEA geoid separation
// - MSL altitude from the NMEA sentence
// - MSL altitude from the NMEA sentence, corrected with the NMEA geoid separation
enum AltitudeMode {
	/**
	 * UNKNOWN keeps the raw location altitude; the two corrected modes add the geoid separation.
	 */
	UNKNOWN, LOCATION_ALTITUDE, MSL_ALTITUDE, MSL_ALTITUDE_CORRECTED, LOCATION_ALTITUDE_CORRECTED
}
