/*
 * Builds the preflight briefing form and turns it into a request. Inputs are departure and
 * destination airports, extra aerodromes, FIR rows that depend on the area mode, message-type
 * toggles and a UTC validity range. Submit runs fillBriefingParams, which copies the form into
 * Briefings, then startFetch, which runs a BriefingRequestTask guarded by the loading flag.
 * onBriefingRequestDone clears that flag and either starts the thread that shows the result or
 * reports failure. Date fields are filled through a DateTimePickerFragment, whose result lands in
 * the field named by pendingDateField.
 */
package com.daltalio.airnavigation.briefing;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.jniwrapper.Briefings;
import com.daltalio.airnavigation.jniwrapper.RouteManager;
import com.daltalio.airnavigation.ui.DialogFragmentBase;

import java.util.Calendar;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;

public final class PreflightBriefingFragment extends DialogFragmentBase implements View.OnClickListener, DateSelectionListener {
	/**
	 * Order matches the mode numbers AreaModeClickListener sets: 0, 1, 2.
	 */
	int[] areaModeIds = new int[]{R.id.noAreaAerodromesOnly, R.id.visibleMapArea, R.id.corridorAlongRoute};
	/**
	 * True from startFetch until onBriefingRequestDone, so a second submit cannot start a parallel
	 * request.
	 */
	boolean loading = false;
	/**
	 * Text fields of the added aerodrome rows, in the order they were added.
	 * AerodromeRowRemoveListener removes entries, and fillBriefingParams sends each one as an
	 * alternate.
	 */
	LinkedList aerodromeViews = new LinkedList();
	private View.OnFocusChangeListener airportFocusListener = new AirportFocusListener(this);
	private View.OnFocusChangeListener firFocusListener = new FirFocusListener(this);
	private View.OnClickListener areaModeListener = new AreaModeClickListener(this);
	/**
	 * View id of dateFrom or dateTo. It is set just before a picker is shown and read in
	 * onDateTimeChosen.
	 */
	private int pendingDateField;
	private View.OnClickListener checkToggleListener = new CheckToggleListener(this);
	private BriefingRequestTask fetchTask = null;
	public Hashtable lookupTable = new Hashtable();
	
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
		// The layout is built and wired only on the first call. Later calls return the same view,
		// detached from any other parent first.
		if (this.contentView == null) {
			contentView = inflater.inflate(R.layout.preflight_briefing_popup_natural, container, false);
			
			View progr = contentView.findViewById(R.id.progressBarRequestBriefing);
			// Attaching a listener makes the progress bar clickable, so taps on it are taken and
			// do nothing.
			progr.setOnClickListener(new NoOpClickListener(this));
			contentView.findViewById(R.id.dateFromContainer).setOnClickListener(this);
			contentView.findViewById(R.id.dateToContainer).setOnClickListener(this);
			contentView.findViewById(R.id.notamType).setOnClickListener(this.checkToggleListener);
			contentView.findViewById(R.id.snowtamType).setOnClickListener(this.checkToggleListener);
			contentView.findViewById(R.id.ashtamType).setOnClickListener(this.checkToggleListener);
			
			// Default range: now until one hour later
			Calendar cal = Calendar.getInstance();
			cal.setTimeZone(TimeZone.getTimeZone("UTC"));
			final long now = cal.getTimeInMillis();
			((TextView) contentView.findViewById(R.id.dateFrom)).setText(formatCalendar(cal)); 
			// 3600*1000 ms is one hour, and 3,600,000 fits easily in an int before being added to
			// the long.
			cal.setTimeInMillis(now + 3600*1000);
			((TextView) contentView.findViewById(R.id.dateTo)).setText(formatCalendar(cal));
			
			((EditText) contentView.findViewById(R.id.departure).findViewById(R.id.airport)).setOnFocusChangeListener(this.airportFocusListener);
			((TextView) contentView.findViewById(R.id.departure).findViewById(R.id.airportType)).setText("Departure");
			((EditText) contentView.findViewById(R.id.arrival).findViewById(R.id.airport)).setOnFocusChangeListener(this.airportFocusListener);
			((TextView) contentView.findViewById(R.id.arrival).findViewById(R.id.airportType)).setText("Destination");

			contentView.findViewById(R.id.addAerodrome).setOnClickListener(this);
			contentView.findViewById(R.id.addFIR).setOnClickListener(this);
			
			for (int idx : this.areaModeIds) {
				contentView.findViewById(idx).setOnClickListener(this.areaModeListener);
			}
			onClick(contentView.findViewById(R.id.noAreaAerodromesOnly));
			View crid = contentView.findViewById(R.id.corridorAlongRoute);
			// The corridor mode is offered only while RouteManager reports a route.
			crid.setVisibility(RouteManager.hasRoute() ? View.VISIBLE : View.GONE);
			
			((Button) contentView.findViewById(R.id.save)).setOnClickListener(new SubmitBriefingListener(this));
			((Button) contentView.findViewById(R.id.cancel)).setOnClickListener(new CancelBriefingListener(this));

			setTitle2("Preflight briefing");
			
			// Runs AreaModeClickListener for mode 0. This clears the generated FIR rows and leaves
			// only this button checked.
			contentView.findViewById(R.id.noAreaAerodromesOnly).performClick();
			
			return contentView;
		}
		ViewGroup parent = (ViewGroup)contentView.getParent();
		if ((parent != container) && (parent != null)) {
			parent.removeView(contentView);
		}
		return contentView;
	}
	
	/**
	 * Calendar.MONTH is zero-based, hence the +1. Fields are zero-padded, so hour 9 and minute 5
	 * become 09:05.
	 */
	public static String formatCalendar(Calendar cal) {
		return String.format("%d-%02d-%02d %02d:%02d UTC", cal.get(Calendar.YEAR), 0 + cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
	}
	
	/**
	 * The double is cut to whole milliseconds and shown in UTC whatever the device time zone.
	 */
	public static String formatMillis(double millis) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeZone(TimeZone.getTimeZone("UTC"));
		cal.setTimeInMillis((long) millis);
		return formatCalendar(cal);
	}

	@Override
	public final void w() {
		super.w();
	}

	/**
	 * Copies the form into Briefings. It returns false, and shows a message, only when mode 0 is
	 * active with both airports blank and no aerodrome rows. Airport codes are uppercased with
	 * Locale.US. Alternates are cleared before being re-added, so repeated submits do not pile up
	 * duplicates.
	 */
	final boolean fillBriefingParams() {
		String arrival = ((TextView) contentView.findViewById(R.id.arrival).findViewById(R.id.airport)).getText().toString().toUpperCase(Locale.US);
		Briefings.setArrival(arrival);
		
		String departure = ((TextView) contentView.findViewById(R.id.departure).findViewById(R.id.airport)).getText().toString().toUpperCase(Locale.US);
		Briefings.setDeparture(departure);
		Briefings.clearAlternates();
		int insertCount = 0;
		for (final Object obj : this.aerodromeViews) {
			TextView tv = (TextView) obj;
			insertCount++;
			Briefings.addAlternate(tv.getText().toString().toUpperCase(Locale.US));
		}
		
		// Modes 1 and 2 skip this check. An added aerodrome row counts even if its text is empty,
		// because insertCount counts rows, not text.
		if ((Briefings.getCurrentMode() == 0) && ((departure == null) || (departure.trim().length() == 0)) && ((arrival == null) || (arrival.trim().length() == 0)) && (insertCount == 0)) {
			AirApplication.showMessage(a(R.string.text_briefing_aerodrome_missing));
			return false;
		}
		
		Briefings.setMessagesTypes(isTypeChecked(R.id.notamType),
				isTypeChecked(R.id.snowtamType), isTypeChecked(R.id.ashtamType));
		// Both flags are always passed as true.
		Briefings.setFlightRules(true, true);
		
		// "YYYY-MM-DD HH:MM UTC" becomes "YYYY-MM-DDTHH:MM:00UTC". The UTC suffix must be replaced
		// first; if the space were turned into T first, " UTC" would no longer match.
		String dateFrom = ((TextView) contentView.findViewById(R.id.dateFrom)).getText().toString().replace(" UTC", ":00UTC").replace(' ', 'T');
		String dateTo = ((TextView) contentView.findViewById(R.id.dateTo)).getText().toString().replace(" UTC", ":00UTC").replace(' ', 'T');
		Briefings.setValidityDates(dateFrom, dateTo);
		
		return true;
	}

	private boolean isTypeChecked(int id) {
		return ((CheckedTextView) contentView.findViewById(id)).isChecked();
	}

	static void resetState() {
	}

	/**
	 * Returns at once while a request is running. The loading flag stays set until
	 * onBriefingRequestDone runs.
	 */
	final void startFetch() {
		if (loading)
			return;
		loading = true;
		fetchTask = new BriefingRequestTask(this);
		fetchTask.execute();
	}

	/**
	 * Fragment from which BriefingReadyRunnable shows the briefing view.
	 */
	public DialogFragmentBase target;

	/**
	 * Ignored unless a request is marked as running, so a repeated call has no effect. progrVis
	 * chooses between showing the briefing and reporting failure.
	 */
	final void onBriefingRequestDone(boolean progrVis) {
		if (!loading)
			return;
		loading = false;
		this.fetchTask = null;
		if (progrVis) {
			resetMapState();
			BriefingFetchThread brt = new BriefingFetchThread(this);
			brt.start();
		} else {
			AirApplication.showMessage("Getting briefing failed");
		}
	}

	@Override
	public final void onClick(View v) {
		// For the two date containers, the field to fill is recorded before the picker opens, with
		// this fragment as its listener.
		switch (v.getId()) {
		case R.id.dateFromContainer:
			this.pendingDateField = R.id.dateFrom;
			DateTimePickerFragment dfp = new DateTimePickerFragment();
			dfp.listener = this;
			AirApplication.showFragment(dfp);
			return;
		case R.id.dateToContainer:
			this.pendingDateField = R.id.dateTo;
			dfp = new DateTimePickerFragment();
			dfp.listener = this;
			AirApplication.showFragment(dfp);
			return;
		case R.id.addAerodrome: {
			LinearLayout parentList = (LinearLayout) contentView.findViewById(R.id.aerodromesList);
			int insertPoint = parentList.getChildCount();
			LayoutInflater li = (LayoutInflater) j().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View inserted = li.inflate(R.layout.preflight_briefing_aerodrome, null, false);
			View lineSep = li.inflate(R.layout.line_separator_gray, null, false);
			final TextView airport = (TextView) inserted.findViewById(R.id.airport);
			this.aerodromeViews.add(airport);
			airport.setOnFocusChangeListener(this.airportFocusListener);

			inserted.findViewById(R.id.delete).setVisibility(View.VISIBLE);
			inserted.findViewById(R.id.delete).setOnClickListener(new AerodromeRowRemoveListener(this, parentList, inserted, lineSep, airport));
			// Both views go in at the same index, so the row ends up just above its separator,
			// ahead of the list's last two children. With 5 children, the separator goes to index
			// 3, then the row takes index 3 and pushes the separator to 4.
			parentList.addView(lineSep, insertPoint - 2);
			parentList.addView(inserted, insertPoint - 2);
			return;
		}
		case R.id.addFIR: {
			addFirRow("");
			break;
		}
		}
	}

	/**
	 * Adds one FIR row before the last child of firsList, the child that AreaModeClickListener
	 * keeps. The code is filled in, and a lookup starts at once, even for the empty code used by
	 * the add button. With 3 children, the row lands at index 2 with its separator at 3.
	 */
	private void addFirRow(String firIcao) {
		LinearLayout parentList = (LinearLayout) contentView.findViewById(R.id.firsList);

		int insertPoint = parentList.getChildCount();
		LayoutInflater li = (LayoutInflater) j().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View inserted = li.inflate(R.layout.preflight_briefing_aerodrome, null, false); // re-use aerodrome layout
		View lineSep = li.inflate(R.layout.line_separator_gray, null, false);
		((TextView) inserted.findViewById(R.id.airportType)).setText("FIR");
		final TextView airport = (TextView) inserted.findViewById(R.id.airport);
		airport.setText(firIcao);
		airport.setOnFocusChangeListener(this.firFocusListener);

		inserted.findViewById(R.id.delete).setVisibility(View.VISIBLE);
		inserted.findViewById(R.id.delete).setOnClickListener(new FirRowRemoveListener(this, parentList, inserted, lineSep));
		parentList.addView(lineSep, insertPoint - 1);
		parentList.addView(inserted, insertPoint - 1);
		lookupAerodrome(airport);
	}

	/**
	 * Briefings returns the FIRs as a JSON array of strings, and each string becomes one row. On a
	 * parse error the trace is printed, and rows added before the error stay.
	 */
	final void loadFirs() {
		String firList = Briefings.getFIRs();
		try {
			JSONArray jsonList = new JSONArray(firList);
			for (int idx = 0; idx < jsonList.length(); idx++) {
				String icao = jsonList.getString(idx);
				this.addFirRow(icao);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public final void onDateTimeChosen(String txt) {
		((TextView) contentView.findViewById(this.pendingDateField)).setText(txt);
	}

	/**
	 * Holds only the most recent lookup task; each new lookup replaces it.
	 */
	AirportNameTask routeLookupTask = null;

	/**
	 * FIR rows use this lookup with the flag set to true; airport fields use AirportFocusListener,
	 * which passes false.
	 */
	void lookupAerodrome(View v) {
		TextView txtv = (TextView) v;
		final String aeroId = txtv.getText().toString().toUpperCase(Locale.ENGLISH).trim();
		this.routeLookupTask = new AirportNameTask(this, aeroId, true, txtv);
		this.routeLookupTask.execute();
	}
}
