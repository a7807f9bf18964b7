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
		
		// The parent call must run first; the waypoint fields below are written into rootView,
		// which this fragment does not create itself.
		super.onActivityCreated(savedInstanceState);
    	
		setHeaderEnabled(true);

		String message = "json is " + waypointJson;
		
		// Two sources are supported: a JSON object given to newInstance, or an id and location
		// passed as arguments. The JSON form wins when both are present.
		if (waypointJson != null) {
			// With JSON data the id stays 0, so the select button reports the JSON object rather
			// than a record.
			waypointId = 0;
			
			if (rootView != null) {			
				// When the JSON cannot be turned into a waypoint, the view keeps its layout
				// defaults and the stored coordinates remain as newInstance set them.
				Waypoint wp = Waypoint.fromJson(waypointJson);
				if (wp != null) {
					((TextView)rootView.findViewById(R.id.NAME)).setText(wp.waypointId);
					setTitle(wp.waypointId);
					
					String fullName = wp.name;
					if (fullName == null || fullName.length() == 0) {
						((TextView)rootView.findViewById(R.id.FullName)).setVisibility(View.GONE);
					} else {
						((TextView)rootView.findViewById(R.id.FullName)).setText(fullName);
					}
					
					((ImageView)rootView.findViewById(R.id.SMALL_IMG)).setImageResource(wp.getMagneticOrientation(getActivity()));
					
					DisplaySettings settings = AirApplication.getMapViewport().settings;
					String coordinates = settings.formatLatLon(wp.longitude, wp.latitude);
					((TextView)rootView.findViewById(R.id.geoposition)).setText(coordinates);
					
					// check for runways and frequencies
					if (waypointJson.has("frequencies")) {
						// A malformed frequency list is logged and skipped so that the rest of the
						// details still show.
						try {
							WaypointPopup.addFrequencies(getActivity(), waypointJson.getJSONArray("frequencies"), rootView);
						} catch (JSONException jsonex) {
							jsonex.printStackTrace();
						}
					}
					
					if (waypointJson.has("runways")) {
						try {
							WaypointPopup.addRunways(getActivity(), waypointJson.getJSONArray("runways"), rootView);
						} catch (JSONException jsonex) {
							jsonex.printStackTrace();
						}
					}
					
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
			
			if (rootView != null) {			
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
					((TextView)rootView.findViewById(R.id.NAME)).setText(wp.waypointId);
					setTitle(wp.waypointId);
					
					String fullName = wp.name;
					if (fullName == null || fullName.length() == 0) {
						((TextView)rootView.findViewById(R.id.FullName)).setVisibility(View.GONE);
					} else {
						((TextView)rootView.findViewById(R.id.FullName)).setText(fullName);
					}
					
					((ImageView)rootView.findViewById(R.id.SMALL_IMG)).setImageResource(wp.getMagneticOrientation(getActivity()));
					
					DisplaySettings settings = AirApplication.getMapViewport().settings;
					String coordinates = settings.formatLatLon(wp.longitude, wp.latitude);
					((TextView)rootView.findViewById(R.id.geoposition)).setText(coordinates);
					
					WaypointType wpType = WaypointType.ofIndexOrUnknown(wp.type);
					WaypointPopup.addRunwaysAndFrequencies(getActivity(), 
							rootView,
							wp.waypointId,
							wpType);
					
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
		if (rootView != null) {
			
			ViewGroup parentView = (ViewGroup)rootView.getParent();
			if (parentView != container && parentView != null) {
				parentView.removeView(rootView);
			}
			return rootView;
		}		

		// The parent call is what sets rootView; the details layout is inflated into its
		// fragmentTarget frame.
		super.onCreateView(inflater, container, savedInstanceState);
			
		View view = inflater.inflate(R.layout.waypoint_details_fragment, container, false);
		FrameLayout fragmentTarget = (FrameLayout)rootView.findViewById(R.id.fragmentTarget);
		fragmentTarget.addView(view);
	
		((Button)rootView.findViewById(R.id.select)).setOnClickListener(new SelectClickListener(this)); 
		((Button)rootView.findViewById(R.id.showOnMap)).setOnClickListener(new ShowOnMapClickListener(this));
		
		// In restricted mode, close is kept INVISIBLE so the header layout keeps its spacing,
		// while search and nearby are removed entirely.
		if (restricted) {
			rootView.findViewById(R.id.close).setVisibility(View.INVISIBLE);
			rootView.findViewById(R.id.search).setVisibility(View.GONE);
			rootView.findViewById(R.id.nearby).setVisibility(View.GONE);
		}
		if (hideBackButton) {
			rootView.findViewById(R.id.back).setVisibility(View.INVISIBLE);
		}
		
		return rootView;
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
		// longitude only when just latitude fails.
		try {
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
