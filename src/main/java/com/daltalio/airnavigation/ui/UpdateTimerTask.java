/*
 * Calls the fragment's refreshElevation whenever it fires, on the Timer's background thread.
 */
package com.daltalio.airnavigation.ui;

import java.util.TimerTask;

final class UpdateTimerTask extends TimerTask {

	final MapFragment outer;

	UpdateTimerTask(MapFragment mapFragment) {
		outer = mapFragment;
	}

  public final void run()
  {
    outer.refreshElevation();
  }
}
