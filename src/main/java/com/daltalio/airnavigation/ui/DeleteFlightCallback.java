/*
 * Delete callback for the recorded-flight list. It removes the flight by id through the panel
 * activity's content resolver, then requeries the list cursor so the deleted row drops out of the
 * shown list.
 */
package com.daltalio.airnavigation.ui;

import android.database.Cursor;

import com.daltalio.airnavigation.flightrecorder.DeleteListener;
import com.daltalio.airnavigation.flightrecorder.FlightRecorderDao;

final class DeleteFlightCallback implements DeleteListener {
	final FlightRecorderPanel panel;
	private final Cursor cursor;

	DeleteFlightCallback(FlightRecorderPanel owner, Cursor cursor) {
		this.panel = owner;
		this.cursor = cursor;
	}

	@Override final public void onDelete(String flightId) {
		FlightRecorderDao.deleteFlight(panel.activity.getContentResolver(), flightId);
		cursor.requery();
	}
}
