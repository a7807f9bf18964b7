package com.daltalio.airnavigation.briefing;

import android.view.View;

final class DateTimeSaveListener implements View.OnClickListener {
	
	final DateTimePickerFragment owner;
	
	DateTimeSaveListener(DateTimePickerFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		// Flag must be set before closing, because w() reads it.
		owner.confirmed = true;
		owner.resetMapState();
	}
}
