package com.daltalio.airnavigation.waypoints;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.units.DisplaySettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment showing details of the selected waypoint.
 */
public final class WaypointDetailsFragment extends WaypointListFragment {

	// JSon form of waypoint data
	JSONObject waypointJson;
	
	// Or id of the waypoint
	int waypointId;
	
	// location of waypoint
	double longitude = Double.NaN, latitude = Double.NaN;
	
	// set once runway and frequency rows are in the cached content view
	private boolean rowsAdded;
	
	// client callback/listener
	public WaypointCallback callback;
	
	/**
	 * hideButtons is set before any lifecycle callback runs, so the parent list fragment sees it
	 * when it builds its view.
	 */
	public WaypointDetailsFragment() {
		super();
		hideButtons = true;
	}

	/**
	 * Initialize the activity content
	 * 
	 * @param savedInstanceState
	 */
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		
		// The parent call must run first; the waypoint fields below are written into contentView,
		// which this fragment does not create itself.
		super.onActivityCreated(savedInstanceState);
    	
		showTitleBar = true;

		String message = "json is " + waypointJson;
		
		// Two sources are supported: a JSON object given to newInstance, or an id and location
		// passed as arguments. The JSON form wins when both are present.
		if (waypointJson != null) {
			// With JSON data the id stays 0, so the select button reports the JSON object rather
			// than a record.
			waypointId = 0;
			
			if (contentView != null) {			
				// When the JSON cannot be turned into a waypoint, the view keeps its layout
				// defaults and the stored coordinates remain as newInstance set them.
				Waypoint wp = Waypoint.fromJson(waypointJson);
				if (wp != null) {
					((TextView)contentView.findViewById(R.id.NAME)).setText(wp.waypointId);
					setTitle2(wp.waypointId);
					
					String fullName = wp.name;
					if (fullName == null || fullName.length() == 0) {
						((TextView)contentView.findViewById(R.id.FullName)).setVisibility(View.GONE);
					} else {
						((TextView)contentView.findViewById(R.id.FullName)).setText(fullName);
					}
					
					((ImageView)contentView.findViewById(R.id.SMALL_IMG)).setImageResource(wp.getMagneticOrientation(getActivity()));
					
					DisplaySettings settings = AirApplication.getMapViewport().settings;
					String coordinates = settings.formatLatLon(wp.longitude, wp.latitude);
					((TextView)contentView.findViewById(R.id.geoposition)).setText(coordinates);
					
					// check for runways and frequencies
					if (!rowsAdded && waypointJson.has("frequencies")) {
						// A malformed frequency list is logged and skipped so that the rest of the
						// details still show.
						try {
							WaypointPopup.addFrequencies(getActivity(), waypointJson.getJSONArray("frequencies"), contentView);
						} catch (JSONException jsonex) {
							jsonex.printStackTrace();
						}
					}
					
					if (!rowsAdded && waypointJson.has("runways")) {
						try {
							WaypointPopup.addRunways(getActivity(), waypointJson.getJSONArray("runways"), contentView);
						} catch (JSONException jsonex) {
							jsonex.printStackTrace();
						}
					}
					
					rowsAdded = true;
					
					// The stored location is replaced with the parsed waypoint's position, so
					// select and show on map use the displayed point.
					longitude = wp.longitude;
					latitude = wp.latitude;
				}
			}
			
		} else {
			// use waypoint id
			waypointId = 0;
			// The location is reset before the arguments are read, so a missing bundle leaves NaN
			// rather than a value from an earlier call.
			longitude = Double.NaN;
			latitude = Double.NaN;
			
			Bundle args = getArguments();
			if (args != null) {
				waypointId = args.getInt("waypoint_id", 0);
				longitude = args.getDouble("lon", Double.NaN);
				latitude = args.getDouble("lat", Double.NaN);
			}			
			
			if (contentView != null) {			
				Waypoint wp = null;
				// Only positive ids are looked up. An id of 0 or less falls through to a plain
				// route point at the given coordinates.
				if (waypointId > 0) {
					WaypointRecord record = new WaypointRecord();
					record.nativeId = waypointId;
					record.longitude = longitude;
					record.latitude = latitude;
					wp = Waypoint.fromNative(record);
				}
				// A failed native lookup also falls back to a route point, so a valid location
				// still gets a details view.
				if (wp == null) {
					wp = Waypoint.createRoutePoint(longitude, latitude);
				}
				if (wp != null) {
					((TextView)contentView.findViewById(R.id.NAME)).setText(wp.waypointId);
					setTitle2(wp.waypointId);
					
					String fullName = wp.name;
					if (fullName == null || fullName.length() == 0) {
						((TextView)contentView.findViewById(R.id.FullName)).setVisibility(View.GONE);
					} else {
						((TextView)contentView.findViewById(R.id.FullName)).setText(fullName);
					}
					
					((ImageView)contentView.findViewById(R.id.SMALL_IMG)).setImageResource(wp.getMagneticOrientation(getActivity()));
					
					DisplaySettings settings = AirApplication.getMapViewport().settings;
					String coordinates = settings.formatLatLon(wp.longitude, wp.latitude);
					((TextView)contentView.findViewById(R.id.geoposition)).setText(coordinates);
					
					WaypointType wpType = WaypointType.ofIndexOrUnknown(wp.type);
					if (!rowsAdded) {
						WaypointPopup.addRunwaysAndFrequencies(getActivity(), 
								contentView,
								wp.waypointId,
								wpType);
						rowsAdded = true;
					}
					
					longitude = wp.longitude;
					latitude = wp.latitude;
				}
			}
		}
	}

	/**
	 * Creates the content view
	 */
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	
		// The view is reused when the fragment is shown again. It is detached from any other
		// parent first, because a view can have only one parent.
		if (contentView != null) {
			
			ViewGroup parentView = (ViewGroup)contentView.getParent();
			if (parentView != container && parentView != null) {
				parentView.removeView(contentView);
			}
			return contentView;
		}		

		// The parent call is what sets contentView; the details layout is inflated into its
		// fragmentTarget frame.
		super.onCreateView(inflater, container, savedInstanceState);
			
		View view = inflater.inflate(R.layout.waypoint_details_fragment, container, false);
		FrameLayout fragmentTarget = (FrameLayout)contentView.findViewById(R.id.fragmentTarget);
		fragmentTarget.addView(view);
	
		((Button)contentView.findViewById(R.id.select)).setOnClickListener(new SelectClickListener(this)); 
		((Button)contentView.findViewById(R.id.showOnMap)).setOnClickListener(new ShowOnMapClickListener(this));
		
		// In restricted mode, close is kept INVISIBLE so the header layout keeps its spacing,
		// while search and nearby are removed entirely.
		if (closeButtonHidden) {
			contentView.findViewById(R.id.close).setVisibility(View.INVISIBLE);
			contentView.findViewById(R.id.search).setVisibility(View.GONE);
			contentView.findViewById(R.id.nearby).setVisibility(View.GONE);
		}
		if (backButtonHidden) {
			contentView.findViewById(R.id.back).setVisibility(View.INVISIBLE);
		}
		
		return contentView;
	}
	

	/**
	 * Creates the activity
	 * 
	 * @param savedInstanceState
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Sets the callback/listener
	 */
	public final void setCallback(WaypointCallback cb) {
		this.callback = cb;
	}
	
	/**
	 * Creates a new waypoint details instance based on json data
	 * 
	 * @param listener  client listener/callback
	 * @param waypoint  json data
	 */
	public static WaypointDetailsFragment newInstance(WaypointListener listener, JSONObject waypoint) {
		WaypointDetailsFragment result = new WaypointDetailsFragment();
		result.listener = listener;
		result.waypointJson = waypoint;
		// When either coordinate key is missing or not numeric, the fields keep NaN, or keep
		// longitude only when just latitude fails. With no JSON (a direct-to without details) both keep NaN.
		if (waypoint != null) try {
			result.longitude = waypoint.getDouble("waypoint_longitude");
			result.latitude = waypoint.getDouble("waypoint_latitude");
		} catch (JSONException jsonex) {
			
		}
		
		return result;
	}

	/**
	 * Creates a new waypoint instance based on id and location 
	 * 
	 * @param listener
	 * @param waypointId
	 * @param longitude
	 * @param latitude
	 */
	public static WaypointDetailsFragment newInstance(WaypointListener listener, 
			int waypointId, double longitude, double latitude) {
		
    	// The arguments bundle is kept across fragment re-creation, unlike the fields set by the
    	// JSON factory. The keys here must match the ones read in onActivityCreated.
    	Bundle args = new Bundle();
    	args.putInt("waypoint_id", waypointId);
    	args.putDouble("lon", longitude);
		args.putDouble("lat", latitude);
	
		WaypointDetailsFragment result = new WaypointDetailsFragment();
		result.setArguments(args);
		result.listener = listener;
		
		return result;
	}
	
}
