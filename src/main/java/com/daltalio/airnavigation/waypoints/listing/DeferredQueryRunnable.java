/*
 * Captures a query string and, when run, hands it to the host's callback through onQuerySubmitted,
 * so that a submission can be posted to run later.
 */
package com.daltalio.airnavigation.waypoints.listing;

final class DeferredQueryRunnable implements Runnable {
	final SearchWaypointHost fragment;
	private final String query;
	
	DeferredQueryRunnable(final SearchWaypointHost _fragment, final String _query) {
		fragment = _fragment;
		query = _query;
	}
		
	@Override
	public final void run() {
		fragment.callback.onQuerySubmitted(query);
	}
}
