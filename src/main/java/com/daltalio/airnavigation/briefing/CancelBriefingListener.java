/*
 * Cancel button of the briefing form. It only calls the owner's resetMapState and leaves the
 * form's fields as they are.
 */
package com.daltalio.airnavigation.briefing;

import android.view.View;

final class CancelBriefingListener implements View.OnClickListener {
	final PreflightBriefingFragment owner;
	
	CancelBriefingListener(PreflightBriefingFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		owner.resetMapState();
	}
}
