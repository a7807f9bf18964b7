/*
 * Opens the map screen of the StartupActivity held by its DelayedStartThread; that thread posts
 * this runnable to the UI thread.
 */
package com.daltalio.airnavigation.startup;

final class DelayedStartRunnable implements Runnable {

	DelayedStartRunnable(DelayedStartThread delayedStartThread) {
		this.thread = delayedStartThread;
	}

	final DelayedStartThread thread;

	@Override
	public final void run() {
		thread.startupActivity.openMapScreen();
	}
}
