/*
 * Handles taps on the three area-mode buttons. Each tap clears the generated FIR rows, then sets
 * the mode number in Briefings: 0 for aerodromes only, 1 for the visible map area, 2 for the route
 * corridor. Modes 1 and 2 then refill the FIR list through the owner's loadFirs, and the corridor
 * mode first tells Briefings to use the current route. Afterwards the tapped button is the only
 * one of the three shown as checked.
 */
package com.daltalio.airnavigation.briefing;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.jniwrapper.Briefings;

final class AreaModeClickListener implements View.OnClickListener {
	final PreflightBriefingFragment owner;
	
	AreaModeClickListener(PreflightBriefingFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		switch(v.getId()) {
		case R.id.noAreaAerodromesOnly: {
			LinearLayout parentList = (LinearLayout) owner.contentView.findViewById(R.id.firsList);
			// Removing from the highest index downwards keeps the indexes still to be visited
			// valid. With 4 children, indexes 2, 1 and 0 go and the old index 3 stays.
			for (int idx = parentList.getChildCount() - 2; idx >= 0; idx--) { // keeps the last child
				parentList.removeViewAt(idx);
			}
			Briefings.setCurrentMode(0);
			break;
		}
		case R.id.visibleMapArea:
			LinearLayout parentList = (LinearLayout) owner.contentView.findViewById(R.id.firsList);
			for (int idx = parentList.getChildCount() - 2; idx >= 0; idx--) { // keeps the last child
				parentList.removeViewAt(idx);
			}
			Briefings.setCurrentMode(1);
			PreflightBriefingFragment.resetState();
			this.owner.loadFirs();
			break;
		case R.id.corridorAlongRoute:
			parentList = (LinearLayout) owner.contentView.findViewById(R.id.firsList);
			for (int idx = parentList.getChildCount() - 2; idx >= 0; idx--) { // keeps the last child
				parentList.removeViewAt(idx);
			}
			// The route is handed to Briefings before the mode switches to 2, and both happen
			// before loadFirs asks Briefings for FIRs.
			Briefings.useCurrentRoute();
			Briefings.setCurrentMode(2);
			PreflightBriefingFragment.resetState();
			this.owner.loadFirs();
			break;
		}
		// Android resource ids are never 0. So selId stays 0 only when the clicked view is not a
		// mode button, and then the loop below unchecks all three.
		int selId = 0;
		for (int i : this.owner.areaModeIds) {
			if (i == v.getId()) selId = i;
		}
		for (int i : this.owner.areaModeIds) {
			((CheckedTextView) owner.contentView.findViewById(i)).setChecked(i == selId);
		}
	}
}
