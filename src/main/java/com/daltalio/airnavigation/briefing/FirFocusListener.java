package com.daltalio.airnavigation.briefing;

import android.view.View;

final class FirFocusListener implements View.OnFocusChangeListener {
	
	final PreflightBriefingFragment owner;
	
	FirFocusListener(PreflightBriefingFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		// Uses the same lookup as newly added FIR rows once the field loses focus.
		if (! hasFocus) {
			owner.lookupAerodrome(v);
		}
	}
}
