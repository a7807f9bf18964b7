/*
 * UI-thread update for a change in play state. It sets the play toggle to match and hides the
 * record toggle while playing, so record is not offered during replay.
 */
package com.daltalio.airnavigation.ui;

import android.view.View;

final class PlayStateRunnable implements Runnable {
	final FlightRecorderPanel panel;
	private final boolean playing;

	PlayStateRunnable(FlightRecorderPanel owner, boolean playing) {
		this.panel = owner;
		this.playing = playing;
	}

    @Override final public void run() {
        try {
          	panel.playToggle.setChecked(playing);
          	panel.recordToggle.setVisibility(playing ? View.INVISIBLE : View.VISIBLE);
        }
        catch(Exception ignore) {
        	// The panel fields may be null once it has been released
        }
    }
}
