/*
 * When an airport field loses focus, its text is uppercased and trimmed and handed to a new
 * AirportNameTask kept on the owner. The false flag sets this lookup apart from the FIR lookup in
 * lookupAerodrome, which passes true.
 */
package com.daltalio.airnavigation.briefing;

import android.view.View;
import android.widget.TextView;

import java.util.Locale;

final class AirportFocusListener implements View.OnFocusChangeListener {
	
	final PreflightBriefingFragment owner;
	
	AirportFocusListener(PreflightBriefingFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		if (! hasFocus) {
			TextView txtv = (TextView) v;
			final String aeroId = txtv.getText().toString().toUpperCase(Locale.ENGLISH).trim();
			owner.routeLookupTask = new AirportNameTask(owner, aeroId, false, txtv);
			owner.routeLookupTask.execute();
		}
	}
}
