/*
 * Location listener that refreshes the map fragment's readouts from each fix. A fix sets the
 * accuracy icon and bottom bar colour, altitude, ground speed, track and coordinates. It then
 * pushes the position to the settings centre, the renderer and FlightTracking before requesting a
 * redraw. Status changes are posted as an AccuracyIconUpdater, and a disabled provider clears the
 * data fields. Speed and track come from the fragment's gpsTracker, not from the Location.
 */
package com.daltalio.airnavigation.ui;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.view.View;

import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.jniwrapper.FlightTracking;

final class MapLocationListener implements LocationListener {
    final MapFragment activity;
    /**
     * These hold the same values as the bar colours that onLocationChanged picks, which writes
     * them as literals.
     */
    public final int colorDefault;
    public final int colorAccurate;

    MapLocationListener(MapFragment fragment) {
        this.activity = fragment;
        this.colorDefault = -1087497728;
        this.colorAccurate = -1090515712;
    }

    @Override
    public final void onStatusChanged(String provider, int status, Bundle extras) {
        // The icon change is posted through runOnUiThread, whereas onLocationChanged changes views
        // directly.
        this.activity.j().runOnUiThread(new AccuracyIconUpdater(this, status));
    }

    @Override
    public final void onProviderEnabled(String provider) {
    }

    @Override
    public final void onProviderDisabled(String provider) {
        this.activity.clearDataFields();
    }

    @Override
    public final void onLocationChanged(Location location) {
        float accuracy = location.getAccuracy();
        View bar = this.activity.rootView.findViewById(R.id.mapBottomBar);
        int barColor = -1087497728;

        // Location.getAccuracy returns 0.0 when the fix has no accuracy. That gets the same icon
        // as a poor fix and keeps the default colour.
        if (accuracy == 0.0f) {
            this.activity.gpsStatusView.setImageResource(R.drawable.acc_2);
        } else {
            // Accuracy is in metres: 15 gives acc_4, 30 gives acc_3 and 55 gives acc_2. Both cases
            // below 40 switch the bar to the second colour.
            if (accuracy < 20.0f) {
                barColor = -1090515712;
                this.activity.gpsStatusView.setImageResource(R.drawable.acc_4);
            } else if (accuracy < 40.0f) {
                barColor = -1090515712;
                this.activity.gpsStatusView.setImageResource(R.drawable.acc_3);
            } else {
                this.activity.gpsStatusView.setImageResource(R.drawable.acc_2);
            }
        }

        bar.setBackgroundColor(barColor);

        double altitude = location.getAltitude();
        this.activity.altitudeView.setText(this.activity.settingsManager.settings.formatHeight(altitude));

        double speed = this.activity.gpsTracker.getSpeed();
        this.activity.groundSpeedView.setText(this.activity.settingsManager.settings.formatSpeed(speed));

        double track = this.activity.gpsTracker.bearing;
        // Magnetic track is true track minus declination. A negative result wraps: bearing 5 with
        // declination 12 gives -7, which becomes 353.
        if (this.activity.settingsManager.settings.useMagneticNorth()) {
            track = track - this.activity.gpsTracker.magneticDeclination;
        }
        if (track < 0.0d) {
            track += 360.0d;
        }

        // The modulo folds 360 to 0, and the int cast drops the fraction, so 353.9 shows as 353°.
        int headingDeg = (int) (track % 360.0d);
        this.activity.trackView.setText(String.format("%d°", Integer.valueOf(headingDeg)));

        // The coordinate views are optional. true goes with longitude and false with latitude in
        // formatCoordinate.
        if (this.activity.lonView != null && this.activity.latView != null) {
            this.activity.lonView.setText(this.activity.settingsManager.settings.formatCoordinate(location.getLongitude(), true));
            this.activity.latView.setText(this.activity.settingsManager.settings.formatCoordinate(location.getLatitude(), false));
        }

        // Narrowed to float for setCenter.
        this.activity.settingsManager.setCenter((float) location.getLongitude(), (float) location.getLatitude());
        this.activity.updateFlightData();

        double lon = location.getLongitude();
        double lat = location.getLatitude();
        double time = (double) location.getTime();
        // The renderer may be null. The same flag is also passed to FlightTracking.
        boolean hasRenderer = this.activity.renderer != null;
        if (hasRenderer) {
            this.activity.renderer.updateAircraft(lon, lat, this.activity.gpsTracker.bearing, altitude, speed, time);
        }

        // The raw gpsTracker bearing is sent here, not the magnetic-adjusted track shown on
        // screen.
        FlightTracking.onLocationChangedIfEnabled(lon, lat, this.activity.gpsTracker.bearing, altitude, speed, time, hasRenderer);

        MapFragment.requestRender();
    }
}
