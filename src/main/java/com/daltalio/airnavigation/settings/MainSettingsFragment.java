/*
 * Configuration menu dialog. onCreateView inflates the link views once and routes their clicks to
 * onClick, which switches on the view id. Disclaimer, quick start, history, diagnostics, map store
 * and settings are forwarded to the MapMenuListener and do nothing when it is null. The services,
 * waypoint, briefing and aircraft links open their screens directly. The changelog link opens only
 * when a listener is set.
 */
package com.daltalio.airnavigation.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.jniwrapper.Briefings;
import com.daltalio.airnavigation.aircraft.AircraftListFragment;
import com.daltalio.airnavigation.settings.services.ServicesFragment;
import com.daltalio.airnavigation.ui.DialogFragmentBase;
import com.daltalio.airnavigation.ui.MapMenuListener;
import com.daltalio.airnavigation.waypoints.WaypointCallback;
import com.daltalio.airnavigation.waypoints.editor.UserWaypointListFragment;

public class MainSettingsFragment extends DialogFragmentBase implements View.OnClickListener
{

	/**
	 * The listener is kept in a plain field, not in the fragment arguments, so an instance created
	 * any other way has a null listener until the public field is assigned, and the listener-based
	 * links then do nothing.
	 */
	public static MainSettingsFragment newInstance(MapMenuListener listener) {
		final MainSettingsFragment result = new MainSettingsFragment();
		result.listener = listener;
		return result;
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCloseHidden(false);
	}
	

	public MapMenuListener listener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		if(contentView != null){
			ViewGroup parent = (ViewGroup) contentView.getParent();
			if(parent != container && parent!=null){
				parent.removeView(contentView);
			}
			return contentView;
		}
		contentView = inflater.inflate(R.layout.fragment_main_settings, container, false);
		
		if(! showTitleBar){
			contentView.findViewById(R.id.titleBar).setVisibility(View.GONE);
		}
		
		contentView.findViewById(R.id.map_store_link).setOnClickListener(this);
		
		// In the wide layout the tools section and its container are hidden, and their waypoint
		// and briefing links get no click listener; otherwise both are shown and wired to this
		// fragment.
		if (isWideLayout()) {		
			contentView.findViewById(R.id.toolsSection).setVisibility(View.GONE);
			contentView.findViewById(R.id.toolsSectionContainer).setVisibility(View.GONE);
		} else {
			contentView.findViewById(R.id.custom_waypoints_editor_link).setOnClickListener(this);
			contentView.findViewById(R.id.preflight_briefings_link).setOnClickListener(this);
			contentView.findViewById(R.id.toolsSection).setVisibility(View.VISIBLE);
			contentView.findViewById(R.id.toolsSectionContainer).setVisibility(View.VISIBLE);
		}
		
		contentView.findViewById(R.id.aircrafts_editor_link).setOnClickListener(this);		
		contentView.findViewById(R.id.settings_link).setOnClickListener(this);
		contentView.findViewById(R.id.disclaimer_link).setOnClickListener(this);
		contentView.findViewById(R.id.quickstart_link).setOnClickListener(this);
		contentView.findViewById(R.id.diagnostic_link).setOnClickListener(this);
		contentView.findViewById(R.id.history_link).setOnClickListener(this);
		contentView.findViewById(R.id.whatsnew_link).setOnClickListener(this);
		contentView.findViewById(R.id.air_navigation_services_link).setOnClickListener(this);
				
		setTitle2("Configuration");
		
		return contentView;
	}
		
	@Override
	public void onClick(View v) {
		// Ids not listed here fall to default and are ignored.
		switch (v.getId()) {
		
		case R.id.map_store_link:			
			if (listener != null)
				listener.openMapStore();
			break;
		
		case R.id.settings_link:
			if (listener != null)
				listener.openSettings();
			break;
		case R.id.air_navigation_services_link:
			ServicesFragment fragmentAirNavigationServices = new ServicesFragment();
			AirApplication.showFragmentFrom(this, fragmentAirNavigationServices);			
			break;			
			
		case R.id.custom_waypoints_editor_link:	
		{
			final UserWaypointListFragment f = new UserWaypointListFragment();
			// The cast requires the hosting activity to implement WaypointCallback; otherwise
			// clicking this link throws ClassCastException.
			f.routeCallback = (WaypointCallback) getActivity();
			AirApplication.showFragmentFrom(this, f);
	
		}
			break;
				
			
		case R.id.preflight_briefings_link:
			Briefings.showPreflightBriefingsMenuFragment(this);
			break;
			
		case R.id.aircrafts_editor_link:
			// The waypoint case wraps its own f in braces, so this second f in the switch's scope
			// does not clash with it.
			final AircraftListFragment f = new AircraftListFragment();
			AirApplication.showFragmentFrom(this, f);
			break;
									
		case R.id.disclaimer_link:
			if (listener != null)
				listener.openDisclaimer();
	
			break;
		case R.id.quickstart_link:
			if (listener != null)
				listener.openQuickStart();
	
			break;
		case R.id.whatsnew_link:
			// Unlike the other listener cases, this calls PdfViewer.showChangelog directly; the
			// listener check only decides whether it runs.
			if (listener != null)
				PdfViewer.showChangelog();
	
			break;
		case R.id.history_link:
			if (listener != null)
				listener.openHistory();
	
			break;
			
		case R.id.diagnostic_link:
			if (listener != null)
				listener.openDiagnostics();
	
			break;
		
		default:
			break;
		
		}
		
	}

}
