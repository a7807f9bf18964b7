/*
 * Deletes one user-added aerodrome row. On click it takes the row and its separator out of the
 * list layout and drops the row's text field from the owner's aerodromeViews, so
 * fillBriefingParams no longer sends it as an alternate.
 */
package com.daltalio.airnavigation.briefing;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

final class AerodromeRowRemoveListener implements View.OnClickListener {
	
	final PreflightBriefingFragment owner;
	private final View inserted;
	private final LinearLayout parentList;
	private final View lineSep;
	private final TextView aerodrome;
	
	AerodromeRowRemoveListener(PreflightBriefingFragment owner, LinearLayout parentList, View inserted, View lineSep, TextView aerodrome) {
		this.owner = owner;
		this.parentList = parentList;
		this.inserted = inserted;
		this.lineSep = lineSep;
		this.aerodrome = aerodrome;
	}
	
	@Override
	public final void onClick(View v) {
		this.parentList.removeView(this.inserted);
		this.parentList.removeView(this.lineSep);
		// The aerodrome text field must leave aerodromeViews too, or its text would still be
		// counted and sent after the row disappears.
		this.owner.aerodromeViews.remove(this.aerodrome);
	}
}
