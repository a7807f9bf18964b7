/*
 * Callback interface with one no-argument method for each map toolbar button; the implementer
 * decides what each action does.
 */
package com.daltalio.airnavigation.ui;

/**
 * Actions of the map toolbar buttons.
 */
public interface MapControls {
    void onClearRoute();

    void onRouteList();

    void onNearbyWaypoints();

    void onToggleEditMode();

    void onFullScreen();

    void onMapSettings();

    void onNearestAirport();

    void onSettings();

    void onFlightRecorder();

    void onTools();
}
