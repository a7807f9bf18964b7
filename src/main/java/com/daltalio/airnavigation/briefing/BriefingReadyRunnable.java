/*
 * Runs on the UI thread after a successful fetch. It builds a BriefingViewFragment from the HTML
 * that Briefings holds and shows it from the owner's target fragment, reaching that owner through
 * the thread that posted it.
 */
package com.daltalio.airnavigation.briefing;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.jniwrapper.Briefings;

final class BriefingReadyRunnable implements Runnable {
	final BriefingFetchThread thread;
	
	BriefingReadyRunnable(BriefingFetchThread thread) {
		this.thread = thread;
	}

	@Override
	public final void run() {
		BriefingViewFragment briefingView = BriefingViewFragment.newInstance(Briefings.getBriefingContent());
		AirApplication.showFragmentFrom(this.thread.owner.target, briefingView);
	}
}
