/*
 * Builds and wires a popup that describes one waypoint. The constructor inflates the anchored
 * popup and adds runway and frequency rows from the native airfield lookup and from the waypoint's
 * own channel data. It then starts a ChartLoaderThread to find charts in the background, fills in
 * the name, full name, coordinates and icon, and attaches click listeners whose buttons depend on
 * whether the route is being edited. The static row builders append separator-and-row pairs to the
 * frequencies layout of any view they are given, and the details fragment calls them as well.
 */
package com.daltalio.airnavigation.waypoints;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.charts.FileOpener;
import com.daltalio.airnavigation.jniwrapper.AirNavigationEnvironment;
import com.daltalio.airnavigation.jniwrapper.RouteManager;
import com.daltalio.airnavigation.popup.AnchoredPopup;
import com.daltalio.airnavigation.units.DisplaySettings;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A popup waypoint view
 */

public final class WaypointPopup {

    // underlying waypoint
    Waypoint waypoint;
    
    // waypoint name
    final String waypointName;	
    
	// Embedded popup view
    AnchoredPopup popupView;

	// event listener on user interaction
	ChartCallback listener;
    
    /**
     * Creates a new waypoint popup on the specified activity/context and waypoint detail.
     * 
     * @param activity  hosting activity
     * @param wp        waypoint details
     */
	public WaypointPopup(Activity activity, Waypoint wp, String waypointName) {
		this.waypoint = wp;
		this.waypointName = waypointName;
		
		// inflate base view
		popupView = new AnchoredPopup(activity, R.layout.details_waypoint_popup);
    
		double elevation = wp.elevation;
		String name = wp.waypointId;
		int orientation = wp.runwayOrientation;
		WaypointType type = WaypointType.ofIndexOrUnknown(wp.type);
		
		// load runway data, only for non-custom waypoints with an id other than -1
		if (wp.id != -1 && wp.custom == false) {
			addRunwaysAndFrequencies(activity, popupView.getContentView(), wp.waypointId, type);
		}
		
		// A channel or frequency stored in the waypoint's own JSON gets one extra channel row; a
		// text view stays blank when its key is absent.
		if (wp.data != null) {
			boolean hasChannel = wp.data.has("waypoint_channel");
			boolean hasFreq = wp.data.has("waypoint_frequency");

			if (hasChannel == true || hasFreq == true) {
				LinearLayout layout = (LinearLayout)popupView.getContentView().findViewById(R.id.frequencies);
				View frequency = View.inflate(activity, R.layout.channel, null);

				try {
					if (hasChannel) {
						((TextView)frequency.findViewById(R.id.channel)).setText(wp.data
								.getString("waypoint_channel"));										
					}				
					if (hasFreq) {
						((TextView)frequency.findViewById(R.id.freq)).setText(wp.data
								.getString("waypoint_frequency"));										
					}					
				} catch (JSONException jsonex) {
					jsonex.printStackTrace();
				}
				
				// The row is added even when reading a value threw, keeping any text that was set
				// before the failure.
				layout.addView(View.inflate(activity, R.layout.line_separator, null));
				layout.addView(frequency);
			}
		}
		
		// load available charts
		File packageFile = FileOpener.getFile(name, activity);
		// The progress bar is made visible before the loader thread starts, so it shows while the
		// charts are being listed.
		popupView.getContentView().findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
		// The thread reads popupView's content view, so popupView must already be assigned before
		// this start.
		new ChartLoaderThread(this, activity, name, packageFile).start();
		
		// populate fields
		DisplaySettings dispSettings = AirApplication.getMapViewport().settings;
		// A zero elevation is treated as absent: a nonzero elevation is appended in parentheses
		// after the name, while 0 leaves the bare name.
		if (elevation != 0) {
			((TextView)popupView.findView(R.id.NAME)).setText(name +
					" (" + dispSettings.formatHeightWhole(elevation) + ")");
		} else {
			((TextView)popupView.findView(R.id.NAME)).setText(name);
		}
		
		String fullName = wp.name;
		if (fullName == null || fullName.length() == 0) {
			((TextView)popupView.findView(R.id.FullName)).setVisibility(View.GONE);
		} else {
			((TextView)popupView.findView(R.id.FullName)).setText(fullName);			
		}
		
		String coordinates = dispSettings.formatLatLon(wp.longitude, wp.latitude);
		((TextView)popupView.findView(R.id.coordinates)).setText(coordinates);
		
		ImageView iconView = (ImageView)popupView.findView(R.id.SMALL_IMG);
		int defaultIcon = type.getLargeIconRes();
		// A failing icon lookup is caught and leaves the image view unchanged.
		try {
			int matchingIcon = WaypointIconResolver.resolveIcon(defaultIcon, orientation, 
					activity);

			iconView.setImageResource(matchingIcon);
		} catch (Exception ioex) {
			ioex.printStackTrace();
		}
		
		LinearLayout waypointContainer = (LinearLayout)popupView.findView(R.id.waypointContainer);
		// An index of -1 hides the remove button below; any other index is handed to the remove
		// handler.
		int waypointIndex = RouteManager.getWaypointIndex(wp.longitude, wp.latitude);
		waypointContainer.setOnClickListener(new WaypointClickListener(this, wp, waypointIndex));
		
		// attach event listener
		((ImageButton)popupView.findView(R.id.close)).setOnClickListener(new CloseClickListener(this));
		((Button)popupView.findView(R.id.removeFromDatabase)).setVisibility(View.GONE);
		
		// The add and remove buttons appear only while the route is being edited; otherwise both
		// are hidden.
		if (!RouteManager.isEditing()) {
			popupView.findView(R.id.add).setVisibility(View.GONE);
			popupView.findView(R.id.remove).setVisibility(View.GONE);
		} else {
			popupView.findView(R.id.add).setVisibility(View.VISIBLE);
			((Button)popupView.findView(R.id.add)).setOnClickListener(new AddWaypointClickListener(this, waypointName));
			if (waypointIndex == -1) {		
				popupView.findView(R.id.remove).setVisibility(View.GONE);
			} else {
				popupView.findView(R.id.remove).setVisibility(View.VISIBLE);
				((Button)popupView.findView(R.id.remove)).setOnClickListener(new RemoveWaypointClickListener(this, waypointIndex));
			}
		}
	}

	/**
	 * Runs the native lookup only for fixed-wing airfields and airplane fields, passing the type's
	 * ordinal, and appends the frequency rows before the runway rows. A malformed reply is caught
	 * by the outer handler and adds nothing. A failure inside one section is caught on its own, so
	 * the other section still runs, and any rows already appended stay.
	 */
	public static void addRunwaysAndFrequencies(Activity activity, View view, String waypointId, WaypointType type) {
		try {
			
			if (WaypointType.isFixedWingAirfield(type) ||
					WaypointType.isAirplaneField(type)) {
				
				String runwaysAndFreq = AirNavigationEnvironment
						.getWaypointRunwaysAndFrequencies(waypointId, type.ordinal());
				
				JSONObject obj = new JSONObject(runwaysAndFreq);
				if (obj.has("frequencies")) {
					try {
						addFrequencies(activity, obj.getJSONArray("frequencies"), view);
					} catch (JSONException jsonex) {
						jsonex.printStackTrace();
					}
				}
					
				if (obj.has("runways")) {
					try {
						addRunways(activity, obj.getJSONArray("runways"), view);
					} catch (JSONException jsonex) {
						jsonex.printStackTrace();
					}
				}
			}
		
		} catch (Exception ioex) {
			ioex.printStackTrace();
		}
	}
	
	/**
	 * Appends one separator and one frequency row for each entry. A missing "type" throws to the
	 * caller after the earlier entries were already added. The description defaults to "-" and is
	 * hidden when it equals the type.
	 */
	public static void addFrequencies(Context activity, JSONArray frequencies, View view) throws JSONException {
	
		LinearLayout layout = (LinearLayout)view.findViewById(R.id.frequencies);
		for (int i = 0; i < frequencies.length(); i++) {
			JSONObject entry = frequencies.getJSONObject(i);
			
			View frequency = View.inflate(activity, R.layout.frequency, null);
			String id1 = entry.getString("type");
			String id2 = "-";
			if (entry.has("description")) {
				id2 = entry.getString("description");
			}
			
			((TextView)frequency.findViewById(R.id.id1)).setText(id1);
			if (id1.equals(id2)) {
				((TextView)frequency.findViewById(R.id.id2)).setVisibility(View.GONE);
			} else {
				((TextView)frequency.findViewById(R.id.id2)).setText(id2);
			}
			
			try {
				// A numeric value is shown with three decimals in the default locale, so "118.1"
				// becomes "118.100". A non-numeric value falls back to the raw string, and a
				// missing key throws again from the catch.
				double freq = Double.parseDouble(entry.getString("frequency_mhz")); 
				((TextView)frequency.findViewById(R.id.freq)).setText(String.format("%3.3f", freq));
			} catch (Exception nfe) {
				((TextView)frequency.findViewById(R.id.freq)).setText(entry.getString("frequency_mhz"));
			}
			
			layout.addView(View.inflate(activity, R.layout.line_separator, null));
			layout.addView(frequency);
		}
	}
	
	/**
	 * Appends a separator and a runway row for each entry to the same frequencies layout. Surface
	 * and size are optional and stay blank when missing or unparsable, but a missing "rw_id"
	 * throws to the caller.
	 */
	public static void addRunways(Context activity, JSONArray frequencies, View view) throws JSONException {
		LinearLayout layout = (LinearLayout)view.findViewById(R.id.frequencies);
		for (int i = 0; i < frequencies.length(); i++) {
			JSONObject entry = frequencies.getJSONObject(i);
			
			View frequency = View.inflate(activity, R.layout.runway, null);
			
			try {
				RunwaySurface sfc = RunwaySurface.ofIndex(entry.getInt("sfc_ty"));
				((TextView)frequency.findViewById(R.id.surface)).setText(sfc.toString());
			} catch (JSONException jsonex) {
			}
			
			try {
				// Both sizes are parsed as floats and cut to whole feet before formatting, so
				// "5000.7" and "150" format 5000 and 150.
				float len = Float.parseFloat(entry.getString("len_ft")); 
				float wid = Float.parseFloat(entry.getString("wid_ft")); 
				DisplaySettings settings = AirApplication.getMapViewport().settings;
				((TextView)frequency.findViewById(R.id.len)).setText(settings.formatRunway((int)len) + " x " +
									settings.formatRunway((int)wid));				
			} catch (Exception ioex) {
			}
			
			((TextView)frequency.findViewById(R.id.runway)).setText(entry.getString("rw_id"));
			
			layout.addView(View.inflate(activity, R.layout.line_separator, null));
			layout.addView(frequency);
		}
	}
	

	/**
	 * Shows the popup at the specified location.
	 * 
	 * @param parent  parent view
	 * @param x       horizontal position
	 * @param y       vertical position
	 */
	public final void showAt(GLSurfaceView parent, int x, int y) {
		popupView.showAt(parent, x, y);
	}

	/**
	 * The listener is read only when the waypoint row is clicked, so it can be set after
	 * construction.
	 */
	public final void setListener(ChartCallback listener) {
		this.listener = listener;
	}
}
