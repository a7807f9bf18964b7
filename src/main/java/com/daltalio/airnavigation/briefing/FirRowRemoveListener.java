package com.daltalio.airnavigation.briefing;

import android.view.View;
import android.widget.LinearLayout;

/**
 * Removes one FIR row and its separator; FIR rows are not tracked in aerodromeViews, so nothing
 * else needs updating.
 */
final class FirRowRemoveListener implements View.OnClickListener {
	
	final PreflightBriefingFragment owner;
	private final LinearLayout parentList;
	private final View inserted;
	private final View lineSep;
	
	FirRowRemoveListener(PreflightBriefingFragment owner, LinearLayout parentList, View inserted, View lineSep) {
		this.owner = owner;

		this.parentList = parentList;
		this.inserted = inserted;
		this.lineSep = lineSep;
	}
	
	@Override
	public final void onClick(View v) {
		this.parentList.removeView(this.inserted);
		this.parentList.removeView(this.lineSep);
	}
}
