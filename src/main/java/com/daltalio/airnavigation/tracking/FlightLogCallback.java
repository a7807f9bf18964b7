/*
 * Notifications a flight log sends when its cursor, replay position, play or recording state
 * changes, or replay ends.
 */
package com.daltalio.airnavigation.tracking;

import android.database.Cursor;

public interface FlightLogCallback {
	public void onCursorChanged(Cursor cursor);

	public void onPlaybackEnded();

	public void onPositionChanged(int currentPosition);

	public void onPlayingChanged(boolean playing);

	public void onStateChanged();
}
