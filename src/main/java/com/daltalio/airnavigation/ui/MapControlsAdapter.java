/*
 * Forwards each MapControls callback to the matching action on the MapFragment it wraps. Most
 * calls go to the held fragment. onFlightRecorder and onTools call static MapFragment methods
 * instead, so their result does not depend on which fragment is held.
 */
package com.daltalio.airnavigation.ui;

final class MapControlsAdapter implements MapControls {
    final MapFragment fragment;

    MapControlsAdapter(MapFragment mapFragment) {
        this.fragment = mapFragment;
    }

    @Override
    public final void onClearRoute() {
        this.fragment.confirmClearRoute();
    }

    @Override
    public final void onRouteList() {
        this.fragment.showRouteList();
    }

    @Override
    public final void onNearbyWaypoints() {
        this.fragment.showNearbyWaypoints();
    }

    @Override
    public final void onToggleEditMode() {
        this.fragment.toggleEditMode();
    }

    @Override
    public final void onFullScreen() {
        this.fragment.toggleFullScreen();
    }

    @Override
    public final void onMapSettings() {
        this.fragment.openMapSettings();
    }

    @Override
    public final void onNearestAirport() {
        this.fragment.directToNearestAirport();
    }

    @Override
    public final void onSettings() {
        this.fragment.openSettingsDialog();
    }

    /**
     * Static call, so it behaves the same whatever fragment this adapter holds.
     */
    @Override
    public final void onFlightRecorder() {
        MapFragment.toggleFlightRecorder();
    }

    @Override
    public final void onTools() {
        MapFragment.showNavaidInfo();
    }
}
