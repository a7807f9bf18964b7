package com.daltalio.airnavigation.ui;

import android.location.LocationListener;

final class SeekProgressRunnable implements Runnable {
	final FlightRecorderPanel panel;
	private final int position;

	SeekProgressRunnable(FlightRecorderPanel owner, int position) {
		this.panel = owner;
		this.position = position;
	}

	@Override final public void run() {
        try {
        	// When not playing, the listener is attached only while the progress is updated
        	if (!panel.recorder.isPlaying()) {
        		panel.recorder.addListener((LocationListener) panel.locationSource);
        		panel.seekBar.setProgress(position);
        		panel.recorder.removeListener(panel.locationSource);
        	}
        	else{
        		panel.seekBar.setProgress(position);
        	}
        }
        catch(Exception ignore) {
        	// The panel fields may be null once it has been released
        }
    }
}
