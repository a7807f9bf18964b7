/*
 * A thread that does no work of its own. It posts a BriefingReadyRunnable through runOnUiThread
 * and passes itself along, so the runnable can reach the owner fragment.
 */
package com.daltalio.airnavigation.briefing;

final class BriefingFetchThread extends Thread {
	
	final PreflightBriefingFragment owner;
	
	BriefingFetchThread(PreflightBriefingFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.j().runOnUiThread(new BriefingReadyRunnable(this));
	}
}
