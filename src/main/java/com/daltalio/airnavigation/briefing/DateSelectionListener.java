/*
 * Receives the picked date and time as text, in the format DateTimePickerFragment produces.
 */
package com.daltalio.airnavigation.briefing;

public interface DateSelectionListener {
	public void onDateTimeChosen(String txt);
}
