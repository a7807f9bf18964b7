/*
 * Receives GPS fixes and NMEA sentences from the system location service, keeps the latest
 * position, altitude, bearing, speed and magnetic declination in public fields, and forwards each
 * accepted fix to its listeners on the UI thread. onNmeaReceived stores the MSL altitude and geoid
 * separation from GGA sentences, and onLocationChanged uses them to choose an altitude source and
 * apply it to the fixes that follow. startUpdates registers with the system; stopUpdates
 * unregisters and clears all listeners. Enabling or disabling a provider named FlightRecorder
 * removes or requests the real GPS updates.
 */
package com.daltalio.airnavigation.tracking;

import android.app.Activity;
import android.content.Context;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.map.GeoPoint;
import com.daltalio.airnavigation.mapsources.MagneticNorth;
import com.daltalio.airnavigation.units.MapViewport;

import java.util.HashSet;

public final class GpsTracker implements GpsStatus.NmeaListener, LocationListener {

	/**
	 * Holds the point that was current before the latest accepted fix.
	 */
	public GeoPoint previousPoint = new GeoPoint();
	private static final GeoPoint DEFAULT_POINT = new GeoPoint(6.010101d, 46.010101d);
	public GeoPoint currentPoint = new GeoPoint(6.010101d, 46.010101d);
	public double magneticDeclination = 0;
	public double altitude = 0;
	public double bearing = 0;
	/**
	 * From the last GGA sentence; NaN when missing, unparsable or after stopUpdates.
	 */
	public double mslAltitude = Double.NaN;
	public double geoidSeparation = Double.NaN;
	public double fixTime = 0;
	private float speed = 0;
	public boolean hasFix = false;
	LocationManager locationManager;
	/**
	 * Wall-clock time of the last accepted fix, used for the 650 ms throttle.
	 */
	long lastUpdateTime = 0;

	final MapViewport navigationState;
	final Context context;
	Activity activity;
	/**
	 * Chosen in onLocationChanged while it is UNKNOWN and an MSL altitude is known; it is not
	 * re-evaluated there afterwards.
	 */
	AltitudeMode altitudeMode = AltitudeMode.UNKNOWN;
	
	public GpsTracker(final MapViewport navigationState, Context context, Activity activity) {
		this.navigationState = navigationState;
		this.context = context;
		this.activity = activity;
		// Seeds currentPoint from the last known GPS fix, if any, so hasPosition can report a
		// position before the first update.
		LocationManager lm = (LocationManager) this.activity.getSystemService(Context.LOCATION_SERVICE);
		Location location = null;
		if (lm != null)
			location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location != null) {
			double longitude = location.getLongitude();
			double latitude = location.getLatitude();
			this.currentPoint.latitude= longitude;
			this.currentPoint.longitude = latitude;
		}	
	}

	public final boolean hasPosition() {
		// A position counts as known once currentPoint differs from the default coordinates.
		return !(currentPoint.longitude == DEFAULT_POINT.longitude && currentPoint.latitude == DEFAULT_POINT.latitude);
	}

	public final float getSpeed() {
		return speed;
	}

	public final void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Fed by LocationNotifier on the UI thread and by the provider and status callbacks here.
	 */
	HashSet listeners = new HashSet();

	public final void addListener(LocationListener locationListener) {
		listeners.add(locationListener);
	}

	public final void removeListener(LocationListener locationListener) {
		listeners.remove(locationListener);
	}

	@Override
	public final void onLocationChanged(Location location) {
		if ( !hasFix) {
			// hasFix is set even for updates the throttle below drops.
			hasFix = true;
		}

		// Ignore updates arriving less than 650 ms after the previous one
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastUpdateTime < 650) {
			return;
		}

		previousPoint.latitude = currentPoint.latitude; 
		previousPoint.longitude = currentPoint.longitude;
		this.currentPoint.latitude = location.getLongitude();
		this.currentPoint.longitude = location.getLatitude();
		this.altitude = location.getAltitude();

		// Altitude management.
		// we try to determine the best altitude to use from the various info available :
		// - the callback location altitude
		// - the NMEA mslAltitude
		// - the NMEA geoidSeparation
		// If the location altitude plus the geoid separation matches the MSL altitude,
		// the location altitude is used; otherwise the MSL altitude is used.
		double localAltitude = altitude;
		double msl = mslAltitude;
		double geoid = geoidSeparation;
		// Example: location altitude 400, geoid 48, MSL 448 gives |400 + 48 - 448| = 0 < 2, so
		// LOCATION_ALTITUDE; MSL 400 instead gives 48, so MSL_ALTITUDE. With no MSL yet the mode
		// stays UNKNOWN and the location altitude is kept.
		if (this.altitudeMode == AltitudeMode.UNKNOWN) {
			if (Double.isNaN(msl)) {
				this.altitudeMode = AltitudeMode.UNKNOWN;
			}
			else {
				if (!Double.isNaN(geoid) && Math.abs(localAltitude + geoid - msl) < 2) {
					this.altitudeMode = AltitudeMode.LOCATION_ALTITUDE;
				} else
					this.altitudeMode = AltitudeMode.MSL_ALTITUDE;
			}
		}
		
		switch (this.altitudeMode) {
		case LOCATION_ALTITUDE :
			// native altitude
			break;
		case LOCATION_ALTITUDE_CORRECTED :
			// native altitude corrected with the geoid separation
			localAltitude = localAltitude + geoid; 
			break;
		case UNKNOWN :
			break;
		case MSL_ALTITUDE :
			// NMEA MSL altitude
			localAltitude = mslAltitude;
			break;
		case MSL_ALTITUDE_CORRECTED:
			localAltitude = msl + geoid; 
			break;
		}
		
		this.altitude = localAltitude;
		// Listeners receive the location with the chosen altitude written into it.
		location.setAltitude(altitude);

		// currentPoint holds the latitude in longitude (see above); the native takes (lat, lon).
		magneticDeclination = MagneticNorth.getDeclinationAt(currentPoint.longitude, currentPoint.latitude);
		// A NaN declination falls back to 0, so the field is never left NaN.
		if (Double.isNaN(magneticDeclination)) {
			magneticDeclination = 0;
		}

		bearing = location.getBearing();
		fixTime = location.getTime();
		this.speed = location.getSpeed();
		// Taken after processing, so the throttle counts from the last accepted fix.
		lastUpdateTime = System.currentTimeMillis();
		
		// Listeners run later on the UI thread, not on the thread of this callback.
		activity.runOnUiThread(new LocationNotifier(this, location));
	}

	@Override
	public final void onProviderDisabled(String provider) {
		hasFix = false;
		final StringBuilder sb = new StringBuilder();
		sb.append("GPS Provider ").append(provider).append(" disabled");
		String message = sb.toString();
		
		// When the replay provider goes away, real GPS updates are requested again with no minimum
		// time or distance.
		if (provider == "FlightRecorder") {
			if (this.locationManager != null) {
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
			}
		}
		
		
		for (LocationListener listener : (HashSet<LocationListener>) listeners) {
			listener.onProviderDisabled(provider);
		}
	}

	@Override
	public final void onProviderEnabled(String provider) {
		hasFix = true;
		final StringBuilder sb = new StringBuilder();
		sb.append("GPS Provider ").append(provider).append(" enabled");
		String message = sb.toString();

		// When replay starts, real GPS updates are removed so only replayed fixes reach the
		// listeners.
		if (provider == "FlightRecorder") {
			if (this.locationManager != null) {
				locationManager.removeUpdates(this);
			}
		}
		
		for (LocationListener listener : (HashSet<LocationListener>) listeners) {
			listener.onProviderEnabled(provider);
		}
	}

	@Override
	public final void onStatusChanged(String provider, int status, Bundle extras) {
		for (LocationListener listener : (HashSet<LocationListener>) listeners) {
			listener.onStatusChanged(provider, status, extras);
		}
	}

	/**
	 * Registers for GPS fixes with no minimum interval or distance and for raw NMEA sentences; any
	 * exception while binding, such as a refused permission, shows a long message instead of
	 * propagating.
	 */
	public final void startUpdates(Context context) {
		// Set up the GPS updater
		try {
			locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
			if (locationManager != null) {
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
				locationManager.addNmeaListener(this);
			}
		} catch (Exception ex) {
			AirApplication.showLongMessage("Impossible to bind to GPS");
		}
	}

	public final void stopUpdates() {
		if (this.locationManager != null) {
			locationManager.removeUpdates(this);			
			locationManager.removeNmeaListener(this);
			mslAltitude = Double.NaN;
			locationManager = null;
		}
		// Listeners are cleared even when updates were never started.
		listeners.clear();
	}
	
	@Override
	public final void onNmeaReceived(long timestamp, String nmeaSentence) {
		// Read the MSL altitude and geoid separation from GGA sentences
		if (nmeaSentence != null && nmeaSentence.startsWith("$") && nmeaSentence.startsWith("GGA", 3)) {
			String[] tokens = nmeaSentence.split(",");
			// In a GGA sentence, field 9 is the altitude above mean sea level and field 11 the
			// geoid separation; the length checks matter because split drops trailing empty
			// fields.
			if (tokens.length >= 10 && ! tokens[9].isEmpty()) {
				try {
					mslAltitude = Double.parseDouble(tokens[9]);
				} catch (Exception ignored) {
					mslAltitude = Double.NaN;
				} 
			} else {
				mslAltitude = Double.NaN;
			}
			
			if (tokens.length >= 12 && ! tokens[11].isEmpty()) {
				try {
					geoidSeparation  = Double.parseDouble(tokens[11]);
				} catch (Exception ignored) {
					geoidSeparation  = Double.NaN;
				} 
			} else {
				geoidSeparation  = Double.NaN;
			}
		}
	}
}
