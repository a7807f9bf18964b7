/*
 * Drives the flight recorder controls by tying the list, play, record, speed and seek views to a
 * FlightLogger, which records fixes from the GPS tracker or replays a stored flight cursor. Clicks
 * and seek-bar drags call into the logger, and the logger reports back through the
 * FlightLogCallback methods; most of these post their view updates with runOnUiThread. The
 * selected flight id and replay position are kept in the private preferences file
 * FlightRecorderManager between instances. Views exist only between bindViews and release, so the
 * posting callbacks first check the views for null.
 */
package com.daltalio.airnavigation.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.LocationListener;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.flightrecorder.FlightColumn;
import com.daltalio.airnavigation.flightrecorder.FlightListAdapter;
import com.daltalio.airnavigation.flightrecorder.FlightRecorderDao;
import com.daltalio.airnavigation.tracking.FlightLogCallback;
import com.daltalio.airnavigation.tracking.FlightLogger;
import com.daltalio.airnavigation.tracking.GpsTracker;

public final class FlightRecorderPanel implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, FlightLogCallback {
	
	/**
	 * Owning activity. It supplies the content resolver, the preferences and the UI thread, and
	 * attachActivity replaces it.
	 */
	Activity activity;
	
	/** Button to show the list of stored flights for the user to select **/
	private Button flightListButton;
	
	/** Button to increase the flight replay speed **/
	private Button incSpeedButton;
	
	/** Button to decrease the flight replay speed **/
	private Button decSpeedButton;
	
	/** Toggle button to reply stored flights **/
	ToggleButton playToggle;
	
	/** Toggle button to start or stop the recording of the current flight **/  
	ToggleButton recordToggle;

	/**
	 * A single logger both records live fixes and replays stored ones; the constructor registers
	 * this panel as its callback.
	 */
	FlightLogger recorder = new FlightLogger();

	/** Panel that contains the flight buttons **/
	private LinearLayout flightContainer;

	/** Width slider to select the position of the flight to replay **/
	SeekBar seekBar;
	
	/** Source of GPS position fixes, gps or replay **/
	GpsTracker locationSource;

	/** Indicate if the position in the seek bar is being modified by the user **/
	boolean seeking = false;
	
	/**
	 * Flight identified for the flight saved on database being played or null if not playing.
	 */
	String flightId = null;
	
	public FlightRecorderPanel(Activity activity, GpsTracker locationSource) {
		this.locationSource = locationSource;
		this.activity = activity;
		recorder.setCallback(this);
		// restoreState needs the activity field set first, because loadFlight reads this.activity
		// for its resolver. It may load a flight before any view is bound, which is why loadFlight
		// skips a null seek bar.
		restoreState(activity);
	}
	
	/**
	 * Saves the flight id and position, then unhooks and drops the controls. Call it only after
	 * bindViews, because the buttons are dereferenced without null checks.
	 */
	public void release() {
		saveState(activity);
		flightListButton.setOnClickListener(null);
		incSpeedButton.setOnClickListener(null);
		decSpeedButton.setOnClickListener(null);
		playToggle.setOnClickListener(null);
		recordToggle.setOnClickListener(null);
		seekBar.setOnSeekBarChangeListener(null);
		flightListButton = null;
		incSpeedButton = null;
		decSpeedButton = null;
		playToggle = null;
		recordToggle = null;
		seekBar = null;
	}
	
	/**
	 * Looks up the controls, starts with the panel hidden, and syncs the toggles and seek bar from
	 * the logger. A rebuilt view therefore shows an ongoing recording or replay.
	 */
	public void bindViews(View view) {
		flightContainer = (LinearLayout) view.findViewById(R.id.flightRecorderContainer);
		flightContainer.setVisibility(View.GONE);
		
		flightListButton = (Button) view.findViewById(R.id.buttonListFlightRecorder);
		decSpeedButton = (Button) view.findViewById(R.id.buttonDecSpeed);
		playToggle = (ToggleButton) view.findViewById(R.id.buttonPlayFlightRecorder);
		recordToggle = (ToggleButton) view.findViewById(R.id.buttonRecordFlightRecorder);
		seekBar = (SeekBar) view.findViewById(R.id.seekBarFlight);
		incSpeedButton = (Button) view.findViewById(R.id.buttonIncSpeed);
		
		flightListButton.setOnClickListener(this);
		incSpeedButton.setOnClickListener(this);
		decSpeedButton.setOnClickListener(this);
		playToggle.setChecked(recorder.isPlaying());
		playToggle.setOnClickListener(this);

		recordToggle.setChecked(recorder.isRunning());
		recordToggle.setOnClickListener(this);

		seekBar.setOnSeekBarChangeListener(this);
		
		// The seek range is the fix count of the loaded flight, and the progress is the current
		// replay index.
		seekBar.setMax(recorder.getCount());
		seekBar.setProgress(recorder.getCurrentPosition());
		
		updatePlayVisibility();
	}

	/**
	 * Play is visible only when a cursor is loaded and recording is not running. The null check
	 * covers calls made before bindViews or after release.
	 */
	private void updatePlayVisibility() {
		if (playToggle != null) {
			if (recorder.hasCursor()) {
				playToggle.setVisibility(recorder.isRunning() ?  View.INVISIBLE : View.VISIBLE);
			}
			else {
				playToggle.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * attach the activity and remove from the location listeners if needed
	 */
	public void attachActivity(Activity activity) {
		// Detaches the logger from the tracker and turns replay off before adopting the new
		// activity.
		registerLocation();
		recorder.setPlaying(false);
		this.activity = activity;
	}
	
	/**
	 * detach the recorder from the location source
	 */
	private void registerLocation() {
		// Used both when an activity attaches and when the record toggle is switched off.
		recorder.detach(locationSource);
	}
	
	private boolean isPanelVisible() {
		return flightContainer.getVisibility() == View.VISIBLE;
	}

	/**
	* Show or hide the menu related to flight playing
	*/
	public void toggleVisibility() {
		// Each call flips the panel. Every control gets the same state, the record toggle is
		// unchecked and the logger detached, and on showing the seek bar is reset to the flight's
		// length at position 0.
		boolean show = !isPanelVisible();
		int state = show ? View.VISIBLE : View.GONE; 
		flightContainer.setVisibility(state);
		flightListButton.setVisibility(state);
		playToggle.setVisibility(state);
		recordToggle.setVisibility(state);
		incSpeedButton.setVisibility(state);
		decSpeedButton.setVisibility(state);
		seekBar.setVisibility(state);
		recordToggle.setChecked(false);
		recorder.detach(locationSource);
		if (show) {
			seekBar.setMax(recorder.getCount());
			seekBar.setProgress(0);
			playToggle.setChecked(recorder.isPlaying());
		}
		// Visibility is re-read after the change, so hiding also stops replay and forgets the
		// flight id, while showing keeps the id.
		if (!isPanelVisible()) {
			stopPlayback();
			flightId = null;
		}
	}
	
	public void stopPlayback() {
		recorder.detach(locationSource);
		recorder.stop();
	}

	@Override
	public void onClick(View view) {
		// Dispatches on the clicked view id; only the five panel controls registered in bindViews
		// have cases.
		switch (view.getId()) {
			case R.id.buttonListFlightRecorder:
				// Builds a cancelable dialog of stored flight ids. Choosing a row loads that
				// flight, and deleting a row requeries this same cursor.
				final Dialog dialog = new Dialog(activity);
				dialog.setContentView(R.layout.airplane_list_recorded_flights);
				dialog.setTitle("List of Recorder Flights");
				dialog.setCancelable(true);
				ListView listView = (ListView) dialog.findViewById(R.id.listRecordedFlights);
				if (listView != null) {
					ContentResolver contentResolver = activity.getContentResolver();
					Cursor mCursor = FlightRecorderDao.queryFlightIds(contentResolver);
					String[] from = new String[] {FlightColumn.FLIGHT_ID.toString()};
					int[] to = new int[] { R.id.flightRecorderId };
					FlightListAdapter adapter = new FlightListAdapter(activity, mCursor, from, to);
					adapter.setDeleteListener(new DeleteFlightCallback(this, mCursor));
					listView.setAdapter(adapter);
					listView.setOnItemClickListener(new FlightItemClickListener(this, dialog));
				}
				dialog.show();
				break;

			case R.id.buttonPlayFlightRecorder:
				// Replay follows the toggle: when it is checked the location source is added as a
				// logger listener, otherwise it is removed.
				recorder.setPlaying(playToggle.isChecked());
				if (recorder.isPlaying()) {
					recorder.addListener((LocationListener)locationSource);
				}
				else {
					recorder.removeListener(locationSource);
				}
				break;

			case R.id.buttonRecordFlightRecorder:
				// Checking record starts logging from the tracker into the content resolver;
				// unchecking only detaches the logger.
				if (recordToggle.isChecked()) {
					recorder.start(locationSource, activity.getContentResolver());
				}
				else {
					registerLocation();
				}
				break;
			case R.id.buttonIncSpeed:
				// The labels come from the new speed. For speed 4 the increase button reads 8x +
				// and the decrease button reads 2x +; integer division makes speed 1 show 0x +.
				int speed = recorder.increaseSpeed();
				incSpeedButton.setText("" +  (2 * speed) + "x +");
				decSpeedButton.setText("" +  (speed / 2) + "x +");
				break;
			case R.id.buttonDecSpeed:
				speed = recorder.decreaseSpeed();
				incSpeedButton.setText("" +  (2 * speed) + "x +");
				decSpeedButton.setText("" +  (speed / 2) + "x +");
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		seeking = false;
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		seeking = true;
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// seeking is true only between touch start and stop, so progress set by code, such as
		// replay position updates, does not seek the logger back.
		if (seeking) {
			String msg = "Seek to " + progress;
			recorder.seekTo(progress);
		}
	}

	@Override
	public void onPlaybackEnded() {
		// Unchecks play on the UI thread when replay ends; this is skipped once release has
		// cleared the toggle.
		if (playToggle != null && activity != null) {
			activity.runOnUiThread(new UncheckPlayRunnable(this));
		}
	}
	
	@Override
	public void onPositionChanged(int position) {
		if (seekBar != null && activity != null) {
			// SeekProgressRunnable attaches the location source only for the moment the progress
			// is set when not playing.
			activity.runOnUiThread(new SeekProgressRunnable(this, position));
		}
	}

	/**
	 * Save the state of this panel in preferences
	 * @param activity
	 */
	public void saveState(Activity activity) {
		// A null flight id is saved as well, which makes restoreState load nothing on the next
		// start.
		SharedPreferences prefs = activity.getSharedPreferences("FlightRecorderManager", Activity.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor edit = prefs.edit();
			edit.putString("flightId", flightId);
			edit.putInt("position", recorder.getCurrentPosition());
			edit.commit();
		}
	}

	/**
	 * Restore the state of this panel from the preferences
	 * @param activity
	 */
	public void restoreState(Activity activity) {
		SharedPreferences prefs = activity.getSharedPreferences("FlightRecorderManager", Activity.MODE_PRIVATE);
		if (prefs != null) {
			// The position defaults to 0 and is applied only after a saved flight has been loaded,
			// so the seek has a cursor to move in.
			flightId = prefs.getString("flightId", null);
			int position = prefs.getInt("position", 0);
			if (flightId != null) {
				loadFlight(flightId);
				recorder.seekTo(position);
			}
		}
	}

	@Override
	public void onPlayingChanged(boolean playing) {
		if (playToggle != null && activity != null) {
			// PlayStateRunnable checks play to match the new state and hides the record toggle
			// while playing.
			activity.runOnUiThread(new PlayStateRunnable(this, playing));
		}
	}

	/**
	* Load the selected flight from the database
	* @param id flight id that is being loaded
	*/
	public void loadFlight(String id) {
		// The id is stored even when it is null; a null id stops the logger instead of running a
		// query.
		flightId = id;
		if (id != null) {
			ContentResolver resolver = activity.getContentResolver();
			Cursor cursor = FlightRecorderDao.queryByFlightId(resolver, id);
			recorder.setCursor(cursor);
			if (seekBar != null) {
				seekBar.setMax(cursor.getCount());
			}
		}
		else {
			recorder.stop();
		}
	}

	@Override
	public void onCursorChanged(Cursor cursor) {
		// Called when the logger's cursor is replaced. For a non-null cursor it sets the seek
		// range to the row count and the progress to the current row, without posting to the UI
		// thread.
		updatePlayVisibility();
		if (cursor != null && seekBar != null) {
			seekBar.setMax(cursor.getCount());
			seekBar.setProgress(cursor.getPosition());
		}
	}

	@Override
	public void onStateChanged() {
		// A state change here only affects whether play is visible.
		updatePlayVisibility();
	}

	
}
