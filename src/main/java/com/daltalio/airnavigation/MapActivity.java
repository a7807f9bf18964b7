/*
 * Activity that shows the map, HSI and route fragments together on one screen, forces the wide
 * dialog layout and acts as click listener for the title bar buttons. onCreate first passes any
 * fragments already found under the tags "map", "HSI" and "route" to showFragment, then creates
 * new ones and adds them under the same tags in a single transaction, replacing the fields.
 * goToWaypoint opens a popup whose buttons are handled by separate listener classes that receive
 * the dialog and the coordinates. onClick maps each button id to a map fragment action or a
 * dialog.
 */
package com.daltalio.airnavigation;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.daltalio.airnavigation.aircraft.AircraftListFragment;
import com.daltalio.airnavigation.hsi.HsiFragment;
import com.daltalio.airnavigation.jniwrapper.RouteManager;
import com.daltalio.airnavigation.route.RouteFragment;
import com.daltalio.airnavigation.ui.DialogFragmentBase;
import com.daltalio.airnavigation.ui.MapFragment;

import org.json.JSONObject;

public class MapActivity extends MapBaseActivity implements View.OnClickListener {

    Bundle pendingBundle = new Bundle();
    boolean initialized = false;
    LinearLayout toolsLayout;

    /**
     * Acts only on a non-null fragment for which m() is false, and each call uses its own
     * transaction.
     */
    private void showFragment(Fragment fragment) {
        if (fragment != null && !fragment.m()) {
            FragmentTransaction ft = d().a();
            ft.a(fragment);
            ft.c();

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any dialog is shown, so AirApplication.showFragmentFrom takes its dialog
        // branch for this activity.
        DialogFragmentBase.setWideLayout(true);
        setContentView(R.layout.activity_homescreen);

        toolsLayout = (LinearLayout) findViewById(R.id.linear_tools);

        // The fragments looked up here are only passed to showFragment; the same fields are
        // overwritten a few lines below with new instances that reuse the tags.
        FragmentManager fm = d();
        FragmentTransaction ft = fm.a();
        mapView = (MapFragment)fm.a("map");
        showFragment(mapView);
        searchHistory = (HsiFragment) fm.a("HSI");
        showFragment(searchHistory);
        routeController = (RouteFragment) fm.a("route");
        showFragment(routeController);

        mapView = new MapFragment();
        ft.a(R.id.mapFragment, mapView, "map");
        searchHistory = new HsiFragment();
        if (searchHistory != null) {
            searchHistory.setSource(this);
        }
        ft.a(R.id.hsiFragment, searchHistory, "HSI");
        routeController = new RouteFragment();
        registerRouteListener();
        ft.a(R.id.routeFragment, routeController, "route");
        ft.a();
        ft.c();

        // Only direct children of each group get this activity as listener; deeper views are not
        // bound, and a missing group is skipped.
        bindClickListeners(R.id.titleBar);
        bindClickListeners(R.id.titleBarCenter);
        findViewById(R.id.flight_recorder).setVisibility(View.GONE);
        locationTracker.toggle(this);
    }

    private void bindClickListeners(int viewGroupId) {
        ViewGroup viewGroup = (ViewGroup)findViewById(viewGroupId);
        if (viewGroup != null) {
            int count  = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                viewGroup.getChildAt(i).setOnClickListener(this);
            }
        }
    }

    @Override
    public final void setAircraftPosition(double lat, double lon) {
        mapView.centerOn(lat, lon);
    }

    @Override
    public final void goToWaypoint(final double lat, final double lon, final String icao, final String country, final boolean magnetic, final JSONObject data) {
        final Dialog dlg = new Dialog(this);
        dlg.setContentView(R.layout.popup_location);
        dlg.setTitle("Affect waypoint to:");
        Button directTo = (Button) dlg.findViewById(R.id.mapDirectTo);
        final boolean containsAlready = RouteManager.containsWaypoint(lat, lon);
        final boolean editingMode = RouteManager.isEditingMode();
        if (containsAlready) {
            directTo.setText("Assign Next Waypoint");
        } else if (editingMode) {
            directTo.setText("Add to route");
        }
        Button showOnMap = (Button) dlg.findViewById(R.id.showOnMap);
        if (!magnetic) {
            showOnMap.setVisibility(View.GONE);
        } else {
            showOnMap.setOnClickListener(new ShowOnMapClickListener(this, dlg, lat, lon));
        }
        directTo.setOnClickListener(new WaypointOptionClickListener(this, dlg, containsAlready, lat, lon, icao, country, editingMode, data));
        Button assignToHsi = (Button) dlg.findViewById(R.id.assignToHSI);
        assignToHsi.setOnClickListener(new RouteAssignClickListener(this, dlg, icao, lat, lon));
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
    }

    @Override
    public final void onShowOnMap(double lat, double lon) {
        if (!Double.isNaN(lat)) {
            setAircraftPosition(lat, lon);
        }
    }

    @Override
    public void onClick(View view) {
         switch (view.getId()) {
            // map_settings and settings open the map and main settings (MapMenuListener's zoomOut
            // and zoomIn). Ids not listed are ignored.
            case R.id.full_screen:
                refreshMapView();
                break;
            case R.id.map_settings:
                zoomOut();
                break;
            case R.id.settings:
                zoomIn();
                break;
            case R.id.toggleEditMode:
                mapView.toggleEditMode();
                break;
            case R.id.nearbyWP:
                mapView.showNearbyWaypoints();
                break;
            case R.id.nearestAirport:
                mapView.directToNearestAirport();
                break;
            case R.id.listRoute:
                mapView.showRouteList();
                break;
            case R.id.clearRoute:
                mapView.confirmClearRoute();
                break;
            case R.id.documents:
                // Goes through AirApplication.showFragment, which needs initFragmentHelper to have
                // run first.
                AircraftListFragment alf = AircraftListFragment.newInstance();
                AirApplication.showFragment(alf);
                break;
            case R.id.tools:
                mapView.showNavaidInfo();
                break;
            case R.id.flight_recorder:
                MapFragment.toggleFlightRecorder();
                break;
        }
    }

    @Override
    protected final void showFragment(Fragment fragment, DialogFragmentBase fragmentBase) {
        AirApplication.showFragment(fragmentBase);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // Does not call super, so no instance state is saved
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
    }
}
