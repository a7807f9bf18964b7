/*
 * Task that toggles the fragment's fullscreen mode, printing and swallowing any throwable the
 * toggle raises.
 */
package com.daltalio.airnavigation.ui;

final class SafeDelayedRunnable implements Runnable {
	final MapFragment fragment;

	SafeDelayedRunnable(MapFragment owner) {
		this.fragment = owner;
	}

	@Override final public void run() {
		try {
			fragment.toggleFullScreen();
		}
		catch(Throwable ignore) {
			ignore.printStackTrace();
		}
	}
}
