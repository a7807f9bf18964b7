/*
 * Gates flight tracking on a persisted user setting and on the native login state. On each
 * location update it either forwards the fix to native recording, counts down toward a one-time
 * login prompt, or hides the recording widget. State is kept in public static fields shared by all
 * callers. The aircraft setters have ogl variants that queue the native call on the map's GL
 * thread.
 */
package com.daltalio.airnavigation.jniwrapper;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.settings.services.ServicesFragment;
import com.daltalio.airnavigation.ui.MapFragment;

public class FlightTracking {

	/**
	 * Read once when the class loads, from the user default "trackingEnabled"; setEnabled keeps
	 * the field and the stored default in step.
	 */
	public static boolean flightTrackingEnabled = AirNavigationEnvironment.getInstance().getBoolUserDefault("trackingEnabled");
	public static boolean isAuthentified = false;
	/**
	 * Countdown of unauthenticated updates: it goes from 10 down to 0 over ten updates, the
	 * eleventh shows the prompt and sets -1, and -1 stops both counting and prompting until a
	 * successful login restores 10.
	 */
	public static int askedForAuthentication = 10; //10 calls
	public static ImageView recordingWidget = null;
	public static boolean isRecordingWidgetVisible = false;
	
	
	public static void setEnabled(boolean enabled){
		// Persists the setting first, and when it is turned off any flight the native side has
		// open is closed.
		AirNavigationEnvironment.getInstance().oglSetBoolUserDefault("trackingEnabled", enabled);
		flightTrackingEnabled = enabled;
		if(!flightTrackingEnabled)
			closeFlightIfNeeded();
	}
	
	public static void onLocationChangedIfEnabled(double lat, double lon, double alt, double speed, double heading, double time, boolean displayWidget){
		if(flightTrackingEnabled){
			// Login is queried on each update until it succeeds, and once isAuthentified is true
			// this method no longer calls isLoggedIn.
			if(!isAuthentified){
				isAuthentified = AirNavigationServices.isLoggedIn();
				if(!isAuthentified){
					if(askedForAuthentication == 0){
						// The counter is set to -1 before the dialog is built, so a failure here,
						// which is swallowed, still leaves the prompt marked as done.
						try{
							askedForAuthentication = -1;
							askForAuthentication();
						}
						catch (Exception e) {
						}
					}
					else if(askedForAuthentication > 0)
						askedForAuthentication--;
				}
				else
					askedForAuthentication = 10; //restore up to 10 calls
			}
			if(isAuthentified){
				// The native call reports whether this fix is being recorded.
				boolean recording = onLocationChanged(lat, lon, alt, speed, heading, time);
				if(displayWidget && recordingWidget != null){
					if(recording){
						// Flipping visibility on every recorded update makes the widget blink, and
						// when not recording it stays hidden.
						isRecordingWidgetVisible = !isRecordingWidgetVisible;
						recordingWidget.setVisibility(isRecordingWidgetVisible ? View.VISIBLE : View.INVISIBLE);
					}
					else
						recordingWidget.setVisibility(View.INVISIBLE);
				}
			}
		}
		else if(recordingWidget != null)
			recordingWidget.setVisibility(View.INVISIBLE);
	}
	
	private static void askForAuthentication() {
	    // Needs a current activity, and the layout must hold the login, doNotTrack and
	    // disableFlightTracking buttons, or the listener calls below fail on null.
	    final Dialog dialog = new Dialog(AirApplication.getCurrentActivity());
	    dialog.setContentView(R.layout.popup_flight_tracking);
	    dialog.setTitle("Flight Tracking:");
	    
	    Button loginButton = (Button) dialog.findViewById(R.id.login);
	    loginButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               dialog.dismiss();
               AirApplication.showFragment(ServicesFragment.newInstance());
           }
	    });
	    
	    Button doNotTrackButton = (Button) dialog.findViewById(R.id.doNotTrack);
	    doNotTrackButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // Declining only closes the dialog, and the counter stays at -1, so no new prompt
               // appears.
               dialog.dismiss();
           }
	    });
	    
	    Button disableFlightTrackingButton = (Button) dialog.findViewById(R.id.disableFlightTracking);
	    disableFlightTrackingButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               dialog.dismiss();
               setEnabled(false);
           }
	    });
	    
	    dialog.show();
	}
	
	
	public static native void closeFlightIfNeeded();
	
	private static native boolean onLocationChanged(double lat, double lon, double alt, double speed, double heading, double time);
	
	public static native String listAircrafts();
	
	public static native void deleteAircraft(String aircraftId);
	
	public static native String getSelectedAircraft();
	
	public static native void setSelectedAircraft(String aircraftId);
	
	public static native String getAircraftGeneralProfile(String aircraftId);
	
	public static native void setAircraftInfos(String aircraftId, String callsign, String make, String model, String color);
	
	public static native void rename(String aircraftId, String newName);
	
	//OGL THREAD METHODS
	
	public static void oglSetAircraftInfos(final String aircraftId, final String callsign, final String make, final String model, final String color) {
		// Returns right away, and the native setter runs later on the GL thread with the captured
		// final arguments; the other ogl methods below behave the same way.
		MapFragment.runOnGlThread(new Runnable() {
		@Override
		public void run() {
			setAircraftInfos(aircraftId, callsign, make, model, color);
		}});
	}
	
	public static void oglSetSelectedAircraft(final String aircraftId) {
		MapFragment.runOnGlThread(new Runnable() {
		@Override
		public void run() {
			setSelectedAircraft(aircraftId);
		}});
	}
	
	public static void oglDeleteAircraft(final String aircraftId){
		MapFragment.runOnGlThread(new Runnable() {
		@Override
		public void run() {
			deleteAircraft(aircraftId);
		}});
	}
	
	public static void oglRename(final String aircraftId, final String newName){
		MapFragment.runOnGlThread(new Runnable() {
		@Override
		public void run() {
			rename(aircraftId, newName);
		}});
	}
}
