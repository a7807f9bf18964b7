/*
 * Submits the host's search on every editor action, whatever the action id or key event, and
 * returns true so the text view treats the action as handled.
 */
package com.daltalio.airnavigation.waypoints.listing;

import android.view.KeyEvent;
import android.widget.TextView;

final class EditorActionListener implements TextView.OnEditorActionListener {
	final SearchWaypointHost fragment;
	
	EditorActionListener(final SearchWaypointHost _fragment) {
		fragment = _fragment;
	}
	
	@Override
	public final boolean onEditorAction(final TextView v, final int actionId,
			final KeyEvent event) {
		SearchWaypointHost.submitSearch(fragment);
		return true;
	}
}
