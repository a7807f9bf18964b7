/*
 * Runnable that sets the GPS status icon of the listener's fragment from a location provider
 * status. MapLocationListener posts it through runOnUiThread.
 */
package com.daltalio.airnavigation.ui;

import com.daltalio.airnavigation.R;

final class AccuracyIconUpdater implements Runnable {
    final MapLocationListener outer;
    private final int status;

    AccuracyIconUpdater(MapLocationListener listener, int status) {
        this.outer = listener;
        this.status = status;
    }

    @Override
    public final void run() {
        // status is the provider status passed to onStatusChanged
        switch (status) {
            // Values 0, 1 and 2 each pick their own icon. Any other status leaves the current icon
            // as it is.
            case 0:
                this.outer.activity.gpsStatusView.setImageResource(R.drawable.acc_0);
                break;
            case 1:
                this.outer.activity.gpsStatusView.setImageResource(R.drawable.acc_1);
                break;
            case 2:
                this.outer.activity.gpsStatusView.setImageResource(R.drawable.acc_2);
                break;
        }
    }
}
