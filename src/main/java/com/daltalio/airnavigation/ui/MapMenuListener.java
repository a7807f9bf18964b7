/*
 * Callback interface with one no-argument method for each menu action, covering screens to open,
 * map refresh and zoom steps.
 */
package com.daltalio.airnavigation.ui;

/**
 * Actions of the map screen's menus, carried out by the map activity.
 */
public interface MapMenuListener {
	void openMapStore();

	void openSettings();

	void openDisclaimer();

	void openQuickStart();

	void openHistory();

	void openDiagnostics();

	void refreshMapView();

	void zoomOut();

	void zoomIn();
}
