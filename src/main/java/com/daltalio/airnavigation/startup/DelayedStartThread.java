/*
 * Waits half a second off the UI thread, then posts a DelayedStartRunnable so the map screen opens
 * on the UI thread; an interrupted sleep still posts it.
 */
package com.daltalio.airnavigation.startup;

final class DelayedStartThread extends Thread {
	
	DelayedStartThread(StartupActivity startupActivity) {
		this.startupActivity = startupActivity;
	}

	final StartupActivity startupActivity;
	private final long delayMillis = 500;

	@Override
	public final void run() {
		try {
			Thread.sleep(delayMillis);
		} catch (Exception e) {
		}
		startupActivity.runOnUiThread(new DelayedStartRunnable(this));
	}
}
