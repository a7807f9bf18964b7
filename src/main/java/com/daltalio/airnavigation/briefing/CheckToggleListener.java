/*
 * Flips the checked state of the tapped CheckedTextView. It backs the NOTAM, SNOWTAM and ASHTAM
 * toggles that fillBriefingParams reads.
 */
package com.daltalio.airnavigation.briefing;

import android.view.View;
import android.widget.CheckedTextView;

final class CheckToggleListener implements View.OnClickListener {
	
	final PreflightBriefingFragment owner;
	
	CheckToggleListener(PreflightBriefingFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		CheckedTextView vt = (CheckedTextView) v;
		vt.setChecked(! vt.isChecked());
	}

}
