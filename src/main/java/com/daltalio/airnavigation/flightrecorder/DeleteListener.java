package com.daltalio.airnavigation.flightrecorder;

/**
 * Callback that receives the id of the flight the user asked to delete.
 */
public interface DeleteListener {
	void onDelete(String flightId);
}
