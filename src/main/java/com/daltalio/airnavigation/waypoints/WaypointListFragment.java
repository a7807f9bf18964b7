/*
 * Screen offering two ways into waypoint selection, nearby and search; each opens a dialog handed
 * the listener set through setListener. The content view is inflated once and cached, and the
 * enabled state of the buttons is fixed at that moment from the GPS fix. The overrides of v and w
 * call the restoreFilters and saveFilters hooks around their superclass calls, restoring after and
 * saving before.
 */
package com.daltalio.airnavigation.waypoints;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.ui.OrientationLockActivity;
import com.daltalio.airnavigation.waypoints.listing.NearbyWaypointFragment;
import com.daltalio.airnavigation.waypoints.listing.SearchWaypointHost;

public class WaypointListFragment extends OrientationLockActivity implements View.OnClickListener
{
    /**
     * Passed unchanged to the search and nearby dialogs; null if setListener was never called.
     */
    public WaypointListener listener;
    /**
     * Read only while the view is first inflated, so it must be set before the first onCreateView.
     */
    boolean hideButtons = false;

    public final void setListener(WaypointListener listener)
    {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // On later calls the cached view is returned as is, so the enabled states set below keep
        // their first values even after the GPS fix changes.
        if (contentView != null)
        {
            // The cached view may still be attached to a previous parent, so detach it before returning it again
            ViewGroup parent = (ViewGroup) contentView.getParent();
            if (parent != container && parent != null)
            {
                parent.removeView(contentView);
            }
        }
        else
        {
            contentView = inflater.inflate(R.layout.fragment_all_waypoints, container, false);

            setTitle2("Waypoints");

            contentView.findViewById(R.id.nearby).setOnClickListener(this);
            contentView.findViewById(R.id.search).setOnClickListener(this);

            boolean gpsConnected = AirApplication.getGpsTracker().hasFix;

            contentView.findViewById(R.id.nearby).setEnabled(gpsConnected);
            // Exactly one button is enabled: nearby with a GPS fix, search without one.
            contentView.findViewById(R.id.search).setEnabled(!gpsConnected);
            if (hideButtons)
            {
                contentView.findViewById(R.id.nearby).setVisibility(View.GONE);
                contentView.findViewById(R.id.search).setVisibility(View.GONE);
            }
        }

        return contentView;
    }

    @Override
    public void onClick(View view)
    {
        handleClick(view);
    }

    @Override
    public void v()
    {
        super.v();
        // Filters are restored after the superclass call and saved before it in w, so a subclass
        // sees its state around the superclass work.
        restoreFilters();
    }

    @Override
    public void w()
    {
        saveFilters();
        super.w();
    }

    /**
     * Hooks for a subclass's list filters: restored on every resume, saved on every pause.
     */
    public void saveFilters()
    {
    }

    public void restoreFilters()
    {
    }

    /**
     * Returns true for the two buttons it handles and false for any other view; the back stack is
     * cleared before the dialog is shown so the dialog is not stacked on earlier screens.
     */
    public final boolean handleClick(View v)
    {
        switch (v.getId())
        {
            case R.id.search:
                SearchWaypointHost searchWaypoint = AirApplication.getWaypointSearch().openSearch(listener);
                AirApplication.getFragmentNavigator().clearBackStack();
                AirApplication.getFragmentNavigator().showDialog(searchWaypoint);
                return true;
            case R.id.nearby:
                NearbyWaypointFragment  nearbyWaypoint = AirApplication.getWaypointSearch().openNearby(listener);
                AirApplication.getFragmentNavigator().clearBackStack();
                AirApplication.getFragmentNavigator().showDialog(nearbyWaypoint);
                return true;
        }
        return false;
    }
}
