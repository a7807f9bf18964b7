/*
 * Hosts a single RouteFragment, tagged "Route", in the realtabcontent container and serves as its
 * WaypointListener, though every listener callback here has an empty body.
 */
package com.daltalio.airnavigation.route;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.waypoints.WaypointListener;
import com.daltalio.airnavigation.waypoints.WaypointRecord;

import org.json.JSONObject;

public class RouteActivity extends FragmentActivity implements WaypointListener{
		
	/**
	 * Holds the fragment created in onCreate.
	 */
	RouteFragment routeF;	
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.route_activity);

        // savedInstanceState is not consulted, so a new RouteFragment is created and added on
        // every onCreate, including a recreation.
        FragmentTransaction ft = d().a();
        routeF = (RouteFragment) Fragment.instantiate(this, RouteFragment.class.getName(), null);
        ft.a(R.id.realtabcontent, routeF, "Route");
        ft.c();
        d().b();
	}
	
	/**
	 * Waypoint selection, route loading and long presses are all ignored by this host.
	 */
	@Override
    public final void onWaypointSelected(WaypointRecord waypoint) {
        
    }

	@Override
    public final void onRouteWaypointLoaded(JSONObject json, RouteFragment route) {
        
    }

	@Override
    public final void onWaypointLongPressed(WaypointRecord waypoint) {
        
    }
}
