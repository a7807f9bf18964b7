/*
 * Popup that lists the user's aircraft with add, options and delete controls. When its view is
 * created it registers itself as AircraftManager's listener, so the manager's change callbacks
 * call refreshList, as do onResume, the editor after a save and the delete button. refreshList
 * reloads the whole list and installs a new adapter, while the selection list outlives reloads and
 * is shared by the checkboxes and the delete button.
 */
package com.daltalio.airnavigation.aircraft;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.ui.DialogFragmentBase;
import com.daltalio.airnavigation.ui.MapFragment;

import java.util.ArrayList;
import java.util.LinkedList;

// popup view showing the list of the user's custom aircrafts
public final class AircraftListFragment extends DialogFragmentBase implements AircraftListener {
    public AircraftTag profile = null;
    /**
     * Aircraft checked in the list: AircraftCheckListener fills it, the adapter reads it to
     * restore checkbox state, and a delete empties it.
     */
    LinkedList selection = new LinkedList();
    boolean active = true;
    /**
     * Last list returned by loadAircrafts, also the adapter's backing list.
     */
    ArrayList aircrafts = null;

    public final static AircraftListFragment newInstance() {
        return new AircraftListFragment();
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a(false);
    }

    // Popup list for adding or editing aircraft
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigned on every view creation, so the most recently shown list receives the manager's
        // callbacks.
        AircraftManager.listener = this;
        if (this.contentView != null) {
            ViewGroup parent = (ViewGroup) this.contentView.getParent();
            if ((parent != container) && (parent != null)) {
                parent.removeView(this.contentView);
            }
        } else {
            this.contentView = inflater.inflate(R.layout.aircraft_list_popup, container, false);
            final ImageView addAircraft = (ImageView) this.contentView.findViewById(R.id.addNewAircraft);
            addAircraft.setOnClickListener(new AddAircraftListener(this));
            ImageButton optiButton = (ImageButton) this.contentView.findViewById(R.id.customUserAircraftListOptions);
            optiButton.setOnClickListener(new OptionsListener(this));
            ImageView removeAircrafts = (ImageView) this.contentView.findViewById(R.id.removeAircrafts);
            removeAircrafts.setOnClickListener(new DeleteAircraftsListener(this));
            this.setTitle2("Custom aircrafts");
        }
        return this.contentView;
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reloads on each resume so that changes made while paused appear.
        this.refreshList();
    }

    /**
     * Replaces the adapter with a fresh load every time; this needs contentView to already exist.
     * The load runs on the UI thread once the aircraft calls already queued on the GL thread have run.
     */
    public final void refreshList() {
        MapFragment.runOnGlThread(new Runnable() {
            @Override
            public void run() {
                // Posting to the main looper is needed because views and adapters may only be
                // changed on the UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ListView v = (ListView) contentView.findViewById(R.id.existingAircrafts);
                        // The loaded list is handed to ArrayAdapter as its backing list, so
                        // adapter.remove also changes aircrafts.
                        aircrafts = AircraftManager.loadAircrafts();
                        v.setAdapter(new AircraftListAdapter(AircraftListFragment.this, getActivity(), aircrafts));
                    }
                });
            }
        });
    }

    protected final static void showOptions() {
    }

    @Override
    public final void onAircraftsChanged() {
        // Both manager callbacks reload the whole list rather than patching rows.
        this.refreshList();
    }

    @Override
    public final void onSelectedAircraftChanged() {
        this.refreshList();
    }

    public final void editAircraft(Aircraft aAcft) {
        // The editor is null when it could not bind to the activity; then no listener is attached
        // and no refresh follows from it.
        AircraftEditorFragment aircraftEditor = AircraftEditorFragment.newInstance(this.getActivity(), aAcft);
        if (aircraftEditor != null)
            aircraftEditor.listener = this;
    }
}
