/*
 * UI-thread task that unchecks the panel's play toggle once replay has ended.
 */
package com.daltalio.airnavigation.ui;

final class UncheckPlayRunnable implements Runnable {
	final FlightRecorderPanel panel;

	UncheckPlayRunnable(FlightRecorderPanel owner) {
		this.panel = owner;
	}

    @Override final public void run() {
      	panel.playToggle.setChecked(false);
    }
}
