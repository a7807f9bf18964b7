/*
 * Click handler shared by the toolbar popup's buttons that routes each view id to the matching
 * MapControls callback of the owning ToolbarController.
 */
package com.daltalio.airnavigation.ui;

import android.view.View;

import com.daltalio.airnavigation.R;

final class ToolbarClickListener implements View.OnClickListener {
    final ToolbarController owner;

    private ToolbarClickListener(ToolbarController controller) {
        this.owner = controller;
    }

    /**
     * The byte argument is ignored. It only gives the package a constructor distinct from the
     * private one.
     */
    ToolbarClickListener(ToolbarController controller, byte unused) {
        this(controller);
    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            // Fields are read from the owner at click time, and ids not listed do nothing.
            case R.id.nearbyWP:
                this.owner.mapControls.onNearbyWaypoints();
                break;
            case R.id.clearRoute:
                this.owner.mapControls.onClearRoute();
                break;
            case R.id.listRoute:
                this.owner.mapControls.onRouteList();
                break;
            case R.id.full_screen:
                this.owner.mapControls.onFullScreen();
                break;
            // Only the edit-mode toggle dismisses the popup before acting. The other buttons leave
            // it open.
            case R.id.toggleEditMode:
                this.owner.popup.dismiss();
                this.owner.mapControls.onToggleEditMode();
                break;
            case R.id.map_settings:
                this.owner.mapControls.onMapSettings();
                break;
            case R.id.nearestAirport:
                this.owner.mapControls.onNearestAirport();
                break;
            case R.id.settings:
                this.owner.mapControls.onSettings();
                break;
            case R.id.flight_recorder:
                this.owner.mapControls.onFlightRecorder();
                break;
            case R.id.tools:
                this.owner.mapControls.onTools();
                break;
        }
    }
}
