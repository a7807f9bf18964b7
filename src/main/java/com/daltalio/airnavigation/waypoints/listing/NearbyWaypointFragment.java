/*
 * Lists waypoints near a location, filtered by seven toggle buttons, one for each waypoint type. A
 * click on a filter toggles it and rebuilds the list through AirApplication.collectWaypoints into
 * a fresh WaypointListAdapter. Filter states are stored in private shared preferences keyed by
 * button id, and restoreFilters reads them back and also rebuilds the list. The screen orientation
 * is locked on attach and released in unlockOrientation.
 */
package com.daltalio.airnavigation.waypoints.listing;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.units.MapViewport;
import com.daltalio.airnavigation.util.OrientationLock;
import com.daltalio.airnavigation.waypoints.ButtonFilterWaypoint;
import com.daltalio.airnavigation.waypoints.WaypointListFragment;
import com.daltalio.airnavigation.waypoints.WaypointType;

import java.util.ArrayList;
import java.util.LinkedList;

public final class NearbyWaypointFragment extends WaypointListFragment implements View.OnClickListener {
	private Activity activity = null;
		
	private double latitude;
	private double longitude;

	private ListView listView;

	/**
	 * Filled in onCreateView in the same order as filterTypes, and both arrays go together to
	 * collectWaypoints.
	 */
	final private ButtonFilterWaypoint[] filterButtons = new ButtonFilterWaypoint[7];
	
	final private WaypointType[] filterTypes = new WaypointType[] {
			WaypointType.WP_TYPE_AIRPORT, WaypointType.WP_TYPE_HELIPAD, WaypointType.WP_TYPE_SEAPLANE_BASE,
			WaypointType.WP_TYPE_SIGNIFICANT_POINT, WaypointType.WP_TYPE_WAYPOINT,
			WaypointType.WP_TYPE_FIX, WaypointType.WP_TYPE_DME
	};
	
	@SuppressWarnings("rawtypes")
	LinkedList pendingItems = new LinkedList();

	MapViewport appContext = AirApplication.getMapViewport();
	
	public static NearbyWaypointFragment newInstance() {
		final NearbyWaypointFragment instance = new NearbyWaypointFragment();
		instance.appContext = AirApplication.getMapViewport();
		return instance;
	}
		
	public final void setLocation(final double lat, final double lon) {
		latitude = lat;
		longitude = lon;
	}
	
	@Override
	public final View onCreateView(
			final LayoutInflater inflater,
			final ViewGroup container,
			final Bundle savedInstanceState)
	{
        // The view is built once and cached in contentView; this branch relies on
        // super.onCreateView having set contentView, which it then searches for the fragment
        // target, the list and the buttons.
        if (contentView == null) {
        	super.onCreateView(inflater, container, savedInstanceState);
			final View parentView = inflater.inflate(R.layout.nearby_waypoints, container, false); 
			final FrameLayout parentViewGroup = (FrameLayout)contentView.findViewById(R.id.fragmentTarget);
			parentViewGroup.addView(parentView);
            listView = (ListView) contentView.findViewById(R.id.listViewWaypoints);
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            listView.setItemsCanFocus(true);
            listView.setFastScrollEnabled(false);
            
            filterButtons[0] =  (ButtonFilterWaypoint)contentView.findViewById(R.id.toggleButtonAirfield); 
            filterButtons[1] =  (ButtonFilterWaypoint)contentView.findViewById(R.id.toggleButtonHeliport); 
            filterButtons[2] =  (ButtonFilterWaypoint)contentView.findViewById(R.id.toggleButtonSeaplaneBase); 
            filterButtons[3] =  (ButtonFilterWaypoint)contentView.findViewById(R.id.toggleButtonWaypointP); 
            filterButtons[4] =  (ButtonFilterWaypoint)contentView.findViewById(R.id.toggleButtonWaypointR); 
            filterButtons[5] =  (ButtonFilterWaypoint)contentView.findViewById(R.id.toggleButtonFix); 
            filterButtons[6] =  (ButtonFilterWaypoint)contentView.findViewById(R.id.toggleButtonVordme); 
            
            for (final ButtonFilterWaypoint bfw : filterButtons) {
                bfw.setOnClickListener(this);
            }

            setTitle2("Nearby");
        }
        else {
            // A cached view can still be attached to an earlier container, and a view may have
            // only one parent, so it is detached before being returned.
            final ViewGroup parent = (ViewGroup)contentView.getParent();
            if (parent != container && parent != null) {
                    parent.removeView(contentView);
            }
        }
		return contentView;
	}

	@Override
	public final void unlockOrientation() {
		// activity stays null until onAttach runs, so unlocking before attach reaches only the
		// superclass.
		if (activity != null) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
		super.unlockOrientation();
	}
	
	@Override
	public final void onAttach(final Activity _activity) {
		// Locks the orientation on attach and keeps the activity so that unlockOrientation can
		// release it later.
		OrientationLock.lockScreenOrientation(_activity);
		activity = _activity;
		super.onAttach(_activity);
	}
	
	private void refreshList() {
		final double finalLatitude = latitude;
		final double finalLongitude = longitude;

        final ArrayList arrayList = new ArrayList();
        // collectWaypoints receives the types together with their buttons and fills arrayList, and
        // every refresh replaces the old adapter with a new one.
        AirApplication.collectWaypoints(arrayList, filterTypes, filterButtons);
        
        final WaypointListAdapter adapter = new WaypointListAdapter(this, getActivity(), arrayList.toArray());

        // listView is set in onCreateView, so refreshList must not run before the view exists.
        listView.setAdapter(adapter);
    }

	@Override
	public final void onClick(final View v) {
		// Any click the superclass does not handle is taken as a filter button click, which
		// toggles that one filter and rebuilds the list at once.
		if (super.handleClick(v) == false) {
			final ButtonFilterWaypoint bfw = (ButtonFilterWaypoint)v;
			if (bfw != null) {
				bfw.toggleFilter();
				refreshList();
			}
		}
	}

	@Override
	public final void saveFilters() {
		final SharedPreferences sharedPref = getActivity().getSharedPreferences("NearbyWaypointFragment", Context.MODE_PRIVATE);
		if (sharedPref != null) {
			final SharedPreferences.Editor ed = sharedPref.edit();
			if (ed != null) {
				for (final ButtonFilterWaypoint b : filterButtons) {
					final boolean on = b.isFilterOn();
					// Each state is saved under the button's view id as a decimal string, the same
					// key restoreFilters reads, and commit writes it synchronously before the
					// superclass saves.
					ed.putBoolean(Integer.toString(b.getId()), on);
				}
				ed.commit();
			}
		}
		super.saveFilters();
	}

	@Override
	public final void restoreFilters() {
		super.restoreFilters();
		final SharedPreferences sharedPref = getActivity().getSharedPreferences("NearbyWaypointFragment", Context.MODE_PRIVATE);
		if (sharedPref != null) {
			if (filterButtons != null) {
				for (final ButtonFilterWaypoint b : filterButtons) {
					if (b != null) {
						final boolean on = sharedPref.getBoolean(Integer.toString(b.getId()), true /* set all types to on by default*/);
						b.setFilterOn(on);
						// invalidate redraws the button so its restored state shows at once.
						b.invalidate();
					}
				}
			}
		}
		// The list is rebuilt even when the preferences are unavailable, using whatever states the
		// buttons already have.
		refreshList();
	}


}
