/*
 * Paces a loop so that accepted frames are more than 33 ms apart: tryThrottle returns false at
 * once if the last accepted frame is too recent, and otherwise sleeps 33 ms and returns true.
 */
package com.daltalio.airnavigation.nearest;

import android.os.SystemClock;

public final class FrameLimiter {
	
	long lastFrameTime;

	public final boolean tryThrottle() {
		boolean ok = false;
		final long now = SystemClock.elapsedRealtime();
		if (now - lastFrameTime > 33) {
			try {
				java.lang.Thread.sleep(33);
			} catch (InterruptedException e) {
				// An interrupted sleep is only logged, and the frame is still accepted.
				e.printStackTrace();
			}
			ok = true;
			// The timestamp is taken after the sleep, so the next call must come more than 33 ms
			// after the sleep ended.
			lastFrameTime = SystemClock.elapsedRealtime();
		}
		return ok;
	}

}
