/*
 * Records live fixes as rows of one flight in a content provider, and replays a cursor of recorded
 * rows to its own location listeners. start registers it with a GpsTracker and tags every row with
 * a flightId made from the start time; detach unregisters it. Replay runs on a worker thread:
 * setCursor installs rows, setPlaying starts or joins the thread, and run walks the cursor,
 * sleeping a recorded time gap divided by speed between rows. The caller and the thread share
 * cursor, position, stopRequested and speed; seekTo hands a target row to a running thread through
 * position.
 */
package com.daltalio.airnavigation.tracking;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.daltalio.airnavigation.flightrecorder.FlightColumn;

import java.util.Calendar;
import java.util.HashSet;

public final class FlightLogger implements LocationListener, Runnable {

	/**
	 * Reused for every insert; all eight keys are written on each fix, so each put overwrites the
	 * value from the previous row.
	 */
	private final ContentValues values = new ContentValues();
	/**
	 * Set by start from the current time as a GMT string; every row inserted until the next start
	 * carries it.
	 */
	private String flightId;
	
	/**
	 * Divisor for the recorded time gaps during replay; 1 is real time, 4 replays four times
	 * faster.
	 */
	int speed = 1;
	boolean running = false;
	private boolean playing = false;
	Cursor cursor = null;
	/**
	 * Set by setPlaying to make the replay thread leave its loop; it also keeps onPlaybackEnded
	 * from firing.
	 */
	boolean stopRequested = false;
	/**
	 * Row index requested by seekTo, or -1 when no seek is pending; run consumes it and resets it
	 * to -1.
	 */
	int position = -1;
	/**
	 * Cursor row reached by the replay thread, reported through onPositionChanged.
	 */
	int currentPosition = 0;

	private Thread thread;
	private ContentResolver resolver;
	private FlightLogCallback callback;
	
	public final int increaseSpeed() {
		// Doubles with no upper bound: 1, 2, 4, 8 and so on.
		speed *= 2;
		return speed;
	}
	
	public final int decreaseSpeed() {
		// Integer halving floored at 1: 4 becomes 2, then 1, then stays 1.
		speed /= 2;
		speed = Math.max(1, speed);
		return speed;
	}
	
	public final void setCallback(FlightLogCallback callback) {
		this.callback = callback;
	}
	
	public final boolean isPlaying() {
		return playing;
	}

	public final void start(GpsTracker gpsTracker, ContentResolver resolver) {
		// Does nothing while replaying; the flightId and the registration are then left as they
		// were.
		if (!playing) {
			this.resolver = resolver;
			this.flightId = Calendar.getInstance().getTime().toGMTString();
			gpsTracker.addListener(this);
			this.running = true;
			if (callback != null)
				callback.onStateChanged();
		}
	}

	public final void stop() {
		// Joins the replay thread before the cursor is closed below, so run does not go on reading
		// a closed or null cursor.
		setPlaying(false);
		
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		
		if (callback != null) {
			// Passes null, telling the callback the cursor is gone.
			callback.onCursorChanged(this.cursor);
		}
	}

	public final boolean hasCursor() {
		return (this.cursor != null);
	}

	public final int getCount() {
		return this.cursor != null ? cursor.getCount() : 100;
	}

	public final boolean isRunning() {
		return running;
	}

	public final void detach(GpsTracker gpsTracker) {
		gpsTracker.removeListener(this);
		this.running = false;
		if (callback != null)
			callback.onStateChanged();
	}

	public final void setCursor(Cursor cursor) {
		// Stops any replay and closes the previous cursor first; a null argument just leaves the
		// logger with no cursor.
		stop();
		if (cursor != null) {
			this.cursor  = cursor;
			// Replay begins at the first row and at real-time speed.
			this.cursor .moveToFirst();
			this.speed = 1;
			
			if (callback != null) {
				callback.onCursorChanged(this.cursor);
			}
		}
	}
	
	public final void setPlaying(boolean playing) {
		
		// The running thread is stopped by flag and joined; the join can block through one clamped
		// sleep of up to 5000 ms plus one more row's notifications, since the flag is checked only
		// at the top of the loop.
		if (this.playing && thread != null) {
			stopRequested = true;
			try {
				thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			thread = null;
		}
		
		// The callback hears the new state before any replay thread starts.
		this.playing = playing;
		if (callback != null) {
			callback.onPlayingChanged(playing);
		}
		if (playing && this.cursor != null) {
			// A cursor left past its end by a finished replay is rewound, so playing again starts
			// over.
			if (cursor.isAfterLast()) {
				cursor.moveToFirst();
			}
			// Cleared before the thread starts so it does not exit at once.
			this.stopRequested = false;
			this.thread = new Thread(this);
			this.thread.start();
		}
	}
	
	public final int getCurrentPosition() {
		return currentPosition;
	}
	public final void seekTo(int pos) {
		// With a replay thread, the thread is woken from its sleep and applies the seek after
		// sending its current row; otherwise the row is moved to and sent to listeners right here.
		position = pos;
		if (thread != null) {
			thread.interrupt();
		} else if (position != -1 && cursor != null) {
			// Without a thread, position stays set, so a later replay jumps to it after sending
			// its first row.
			cursor.moveToPosition(position);
			if (!cursor.isAfterLast()) {
				double lon = cursor.getDouble(cursor.getColumnIndex(FlightColumn.LON.toString()));
				double lat = cursor.getDouble(cursor.getColumnIndex(FlightColumn.LAT.toString()));
				double timestamp = cursor.getDouble(cursor.getColumnIndex(FlightColumn.TIMESTAMP.toString()));
				for (LocationListener listener : (HashSet<LocationListener>) this.listeners) {
					StringBuilder sb = new StringBuilder();
					sb.append("Notifying FlightRecorder listener with ").append(lon).append(",").append(lat);
					String message = new String(sb);
					// Only position and time are sent here; altitude and bearing are left unset,
					// unlike the locations sent by run.
					Location l = new Location("FlightRecorder");
					l.setLongitude(lon);
					l.setLatitude(lat);
					l.setTime((long) timestamp);
					listener.onLocationChanged(l);
				}
			}
		}
	}
	
    /**
     * One row per pass: sleep, read and send the current row, advance, then apply any pending
     * seek. The sleep before a row is computed from the gap between the two rows sent before it.
     */
    @Override 
    public final void run() {
    	// 0 marks that there is no previous row, at start and after a seek.
    	double prevTimestamp = 0;
    	double sleepDelay = 0;
    	
        for(;;) {
        	if ( !stopRequested ) {
        		// A delay of 0 means no wait, which is used for the first row and right after a
        		// seek.
        		if (sleepDelay >= 50 && sleepDelay <= 5000) {
                    final StringBuilder sb = new StringBuilder();
                    sb.append("Sleeping for ").append(sleepDelay);
                    String message = sb.toString();
        			try {
        				// An interrupt from seekTo only ends the sleep early; the loop still sends
        				// the current row.
        				Thread.sleep((long) sleepDelay);
					} catch (InterruptedException e) {
					}
        		}
        		// Locks the cursor for one read-send-advance step.
        		synchronized (cursor) {
        			if ( !cursor.isAfterLast()) {
                		double lon = cursor.getDouble(cursor.getColumnIndex(FlightColumn.LON.toString()));
                		double lat = cursor.getDouble(cursor.getColumnIndex(FlightColumn.LAT.toString()));
                		double timestamp = cursor.getDouble(cursor.getColumnIndex(FlightColumn.TIMESTAMP.toString()));
                		double altitude = cursor.getDouble(cursor.getColumnIndex(FlightColumn.ALTITUDE.toString()));
                		float bearing = cursor.getFloat(cursor.getColumnIndex(FlightColumn.BEARING.toString()));

                		// Example at speed 4: rows at 10000 and 12000 ms give 2000 / 4 = 500 ms; a
                		// 100 ms gap gives 25, raised to 50; a 60000 ms gap gives 15000, cut to
                		// 5000.
                		sleepDelay = Math.min(5000, Math.max(50, (timestamp - prevTimestamp) / speed));
                		// The first row has no previous timestamp, so the wait is skipped rather
                		// than derived from the whole timestamp, which would be clamped to 5000.
                		if (prevTimestamp == 0)
                			sleepDelay = 0;

                		final StringBuilder sb = new StringBuilder();
                		sb.append("Flight recorder read: altitude: ")
                		.append(altitude)
                			.append(" bearing:")
                			.append(bearing)
                			.append(" timestamp:")
                			.append(timestamp);  
                		String message = sb.toString();
                			
                		if ( !cursor.isAfterLast()) {
                    		for (LocationListener listener : (HashSet<LocationListener>) this.listeners) {
                    			StringBuilder sb2 = new StringBuilder();
                    			sb2.append("Notifying FlightRecorder listener with ").append(lon).append(",").append(lat);
                    			String m = sb2.toString();
                    			
                    			// A new Location per listener, so listeners never share one
                    			// object.
                    			Location location = new Location("FlightRecorder");
                    			location.setLongitude(lon);
                    			location.setLatitude(lat);
                    			location.setAltitude(altitude);
                    			location.setBearing(bearing);
                    			location.setTime((long) timestamp);
                    			listener.onLocationChanged(location);
                    		}
                		}

                		// Advances before checking the seek, so a pending seek replaces the row
                		// that would come next.
                		cursor.moveToNext();
                		currentPosition = cursor.getPosition();
                		if (callback != null)
                			callback.onPositionChanged(currentPosition);
                		// A pending seek resets timing so the jump does not wait on the gap
                		// between unrelated rows.
                		if (position != -1) {
                			cursor.moveToPosition(position);
                			currentPosition = cursor.getPosition();
                			prevTimestamp = 0;
                			sleepDelay = 0;
                			position = -1;
                		} else {
                			prevTimestamp = timestamp;
                		}
            		} else {
                		// Past the last row: playback has finished, which fires onPlaybackEnded
                		// below.
                		break;
                	}
            	}
	        } else {
	        	break;
	        }
        }

        // Fires only when the cursor ran out, not when setPlaying stopped the thread.
        if (!stopRequested && callback != null)
        	callback.onPlaybackEnded();
    }
 
	/**
	 * Stores each fix from the GpsTracker as one row; also marks the logger running if it was idle
	 * and not replaying.
	 */
	@Override
	public final void onLocationChanged(Location location) {
		if (!playing) {
			if (!running) {
				running = true;
				if (callback != null) {
					callback.onStateChanged();
				}
			}
		}
		double altitude = location.getAltitude();
		int accuracy = (int) location.getAccuracy() * 100;
		double longitude = location.getLongitude();
		double latitude = location.getLatitude();
		double timestamp = location.getTime();
		float bearing = location.getBearing();
		
		values.put(FlightColumn.FLIGHT_ID.toString(), flightId);
		values.put(FlightColumn.TIMESTAMP.toString(), timestamp);
		values.put(FlightColumn.LON.toString(), longitude);
		values.put(FlightColumn.LAT.toString(), latitude);
		values.put(FlightColumn.ALTITUDE.toString(), altitude);
		values.put(FlightColumn.BEARING.toString(), bearing);
		values.put(FlightColumn.HORZ_ACCURACY.toString(), accuracy);
		values.put(FlightColumn.VERT_ACCURACY.toString(), accuracy);
		
			try {
				// An insert failing with SQLException is printed and that fix dropped; later fixes
				// are still recorded.
				this.resolver.insert(FlightColumn.contentUri, values);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		
	}

	@Override
	public final void onProviderDisabled(String provider) {
	}

	@Override
	public final void onProviderEnabled(String provider) {
	}

	@Override
	public final void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * Receives the locations replayed by run and sent by seekTo.
	 */
	HashSet listeners = new HashSet();

	public final void addListener(LocationListener locationListener) {
		if (locationListener != null) {
			listeners.add(locationListener);
			// Announces the replay provider to the new listener; a GpsTracker added here removes
			// its own GPS updates in response.
			locationListener.onProviderEnabled("FlightRecorder");
		}
	}

	public final void removeListener(LocationListener locationListener) {
		if (locationListener != null) {
			listeners.remove(locationListener);
			// A GpsTracker removed here requests GPS updates again in response.
			locationListener.onProviderDisabled("FlightRecorder");
		}
	}
}
