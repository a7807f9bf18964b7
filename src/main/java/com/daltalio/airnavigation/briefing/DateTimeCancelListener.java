/*
 * Cancel button of the date picker. It clears confirmed before calling resetMapState, so the
 * picker's w() reports no date.
 */
package com.daltalio.airnavigation.briefing;

import android.view.View;

final class DateTimeCancelListener implements View.OnClickListener {
	
	final DateTimePickerFragment owner;
	
	DateTimeCancelListener(DateTimePickerFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onClick(View v) {
		owner.confirmed = false;
		owner.resetMapState();
	}
}
