/*
 * Lets the user pick a date and time and reports the choice as text to a DateSelectionListener.
 * The Save and Cancel listeners set confirmed, and w() reads it. When w() runs with confirmed set
 * and a listener present, the date and time pickers are formatted into one UTC string and passed
 * on; the listener is then dropped either way.
 */
package com.daltalio.airnavigation.briefing;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.ui.DialogFragmentBase;

public final class DateTimePickerFragment extends DialogFragmentBase {
	public DateSelectionListener listener;
	/**
	 * Defaults to true, so the date is reported whenever w() runs and Cancel was not the last
	 * button pressed.
	 */
	boolean confirmed = true;

	@Override
	protected final boolean usesDialogStyle() {
		return false;
	}

	@Override
	public final void d(Bundle savedInstanceState) {
		super.d(savedInstanceState);
		a(false);
	}

	@Override
	public final View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (this.contentView != null) {
			ViewGroup parent = (ViewGroup)contentView.getParent();
			if ((parent != container) && (parent != null)) {
				parent.removeView(contentView);
			}
			return contentView;
		}
		contentView = inflater.inflate(R.layout.datetime_picker_fragment, container, false);

		((Button) contentView.findViewById(R.id.save)).setOnClickListener(new DateTimeSaveListener(this));
		((Button) contentView.findViewById(R.id.cancel)).setOnClickListener(new DateTimeCancelListener(this));

		setTitle2("Choose Date/Time");
		
		return contentView;
	}

	@Override
	public final void w() {
		if (confirmed) {
			final DatePicker d = (DatePicker) contentView.findViewById(R.id.datePicker);
			final TimePicker t = (TimePicker) contentView.findViewById(R.id.timePicker);
			if (listener != null) {
				// DatePicker months are zero-based, so January arrives as 0 and is written as 01.
				// The pattern matches formatCalendar, so the text fits the dateFrom and dateTo
				// fields as they are.
				final String txt = String.format("%d-%02d-%02d %02d:%02d UTC", d.getYear(), d.getMonth() + 1, d.getDayOfMonth(), t.getCurrentHour(), t.getCurrentMinute());
				listener.onDateTimeChosen(txt);
			}
		}
		// Clearing the listener means a later w() call cannot report a second time and the picker
		// stops referring to its caller.
		listener = null;
		
		super.w();
	}
}
