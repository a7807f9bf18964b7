/*
 * Runs forever: each pass waits on lock until ready is set, clears that flag, and steps through
 * items with limiter throttling each step.
 */
package com.daltalio.airnavigation.nearest;

import java.util.HashSet;

public final class RedrawThread extends Thread {
	
	Object lock;
	HashSet items;
	FrameLimiter limiter;
	boolean ready;
	private boolean running;
	private boolean busy;
	
	@Override
	public final void run() {
		while (true) {
			synchronized (lock) {
				// Waiting in a loop ignores wakeups that come before ready is set. An interrupt is
				// swallowed and the wait resumes.
				while (ready == false) {
					try {
						lock.wait();
					} catch (InterruptedException e) {
					}
				}
				ready = false;
				if (running == false)
					continue;
				// n is the item count at this moment, and lock stays held for the whole pass,
				// including the throttle sleeps.
				int n = items.toArray().length;
				int i = 0;
				while (true) {
					// busy is only cleared when every item was processed
					if (i >= n) {
						busy = false;
						break;
					}
					if (busy)
						break;
					if (!busy)
						if (limiter.tryThrottle()) {
							boolean still = busy;
						}
					i++;
				}
			}
		}
	}
		
}
