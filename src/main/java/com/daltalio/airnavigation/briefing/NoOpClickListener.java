package com.daltalio.airnavigation.briefing;

import android.view.View;

/**
 * Consumes clicks on the progress bar so they don't reach the views beneath it.
 */
final class NoOpClickListener implements View.OnClickListener {
	final PreflightBriefingFragment owner;
	
	NoOpClickListener(PreflightBriefingFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
	}
}
