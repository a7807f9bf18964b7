/*
 * Drives the waypoint search bar of a RouteFragment: bind wires the search button and the keyboard
 * action to performSearch. performSearch asks AirNavigationEnvironment for waypoints near the
 * current GPS position, adds each JSON result through RouteManager, then refreshes the route and
 * clears the box. bind must run before setVisible or a search, since activity and searchBox come
 * from it; reset drops the view, activity and fragment references but keeps searchBox and
 * selectionListener.
 */
package com.daltalio.airnavigation.route;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.jniwrapper.AirNavigationEnvironment;
import com.daltalio.airnavigation.jniwrapper.RouteManager;
import com.daltalio.airnavigation.ui.DialogFragmentBase;
import com.daltalio.airnavigation.map.GeoPoint;

import org.json.JSONArray;
import org.json.JSONObject;

public final class WaypointSearchController implements View.OnClickListener { 
    View searchWrapper;
    Activity activity;
    RouteFragment fragment;
    TextView searchBox;
    Route selectionListener;

    public final void reset() {
        this.searchWrapper = null;
        this.activity = null;
        this.fragment = null;
    }

    public final void bind(final View parentView, final Activity activity, final RouteFragment fragment) {
        this.searchWrapper = parentView.findViewById(R.id.searchWrapper);
        this.activity = activity;
        this.fragment = fragment;
        // Without a searchWrapper no listener is attached and searchBox keeps whatever value it
        // had.
        if (this.searchWrapper != null) {
            Button searchButton = (Button) this.searchWrapper.findViewById(R.id.search);
            searchButton.setOnClickListener(this);
            this.searchBox = (EditText) this.searchWrapper.findViewById(R.id.searchBox);
            this.searchBox.setOnEditorActionListener(new SearchEditorActionListener(this));
        }
    }        

    public final void setSelectionListener(final Route selectionListener) {
        this.selectionListener = selectionListener;
    }
    
    public final void setVisible(final boolean visible) {
        if (this.searchWrapper != null) {
            this.searchWrapper.setVisibility(visible? View.VISIBLE: View.GONE);
            // Hiding also dismisses the soft keyboard; showing does not open it.
            if (!visible)
                hideKeyboard();
        }
    }
    
    @Override
    public final void onClick(final View v) {
        performSearch();
    }
    
    final void performSearch() {
        final String search = searchBox.getText().toString();
        // Blank or whitespace-only input only shows a prompt and leaves the box text as it is.
        if ((search != null) && (!search.trim().isEmpty())) {
            AirNavigationEnvironment nav = AirNavigationEnvironment.getInstance();
            GeoPoint gp = AirApplication.getGpsTracker().currentPoint;
            double lon = gp.longitude;
            double lat = gp.latitude;
            // Longitude is passed before latitude, matching the order searchForWaypoints takes
            // them here.
            final String results = nav.searchForWaypoints(search, lon, lat);
            
            // Any exception ends the loop silently; waypoints already added stay, and the reload,
            // keyboard and clearing steps still run.
            try {
                JSONArray arr = new JSONArray(results);
                for (int i=0; i<arr.length(); ++i) {
                    JSONObject obj = arr.getJSONObject(i);
                    // Each array element is sent as its own JSON string, one call per waypoint.
                    RouteManager.oglAddWaypoint(obj.toString());
                }
            } catch (Exception e) {}
            
            // In a narrow layout the fragment reloads the route to show the new waypoints; a wide
            // layout gets no reload from here.
            if (!DialogFragmentBase.isWideLayout())
                this.fragment.reloadCurrentRoute();
            
            hideKeyboard();
            // The box is cleared only after a non-blank search.
            this.searchBox.setText("");
        }
        else
            AirApplication.showMessage("Please enter some waypoint identifiers");
    }
    
    /**
     * Needs activity and searchBox from bind.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.searchBox.getWindowToken(), 0);                
    }
}
