/*
 * Submit button of the briefing form. It starts a fetch only when fillBriefingParams accepted the
 * inputs.
 */
package com.daltalio.airnavigation.briefing;

import android.view.View;

final class SubmitBriefingListener implements View.OnClickListener {
	final PreflightBriefingFragment owner;
	
	SubmitBriefingListener(PreflightBriefingFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View v) {
		if (owner.fillBriefingParams()) {
			owner.startFetch();
		}
	}
}
