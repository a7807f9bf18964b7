package com.daltalio.airnavigation.flightrecorder;

import android.view.View;

/**
 * Click handler for a list row's delete button that passes the row's flight id to the adapter's
 * DeleteListener.
 */
final class DeleteClickListener implements android.view.View.OnClickListener {
	private final String flightId;
	final FlightListAdapter adapter;
	
	
	DeleteClickListener(FlightListAdapter adapter, String flightId) {
		super();
		this.adapter = adapter;
		this.flightId = flightId;
	}


	@Override
	public final void onClick(View v) {
		// The listener is read at click time, so one set on the adapter after binding still gets
		// the event.
		if (adapter.listener != null) {
			adapter.listener.onDelete(flightId);
		}
	}


	
}
