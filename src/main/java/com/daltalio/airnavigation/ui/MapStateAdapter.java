/*
 * ActionCallback that maps five generic action slots to MapFragment actions. Airport, obstacle and
 * frequency info go through static calls, while the map store and size settings go through the
 * held fragment.
 */
package com.daltalio.airnavigation.ui;

import com.daltalio.airnavigation.settings.ActionCallback;

final class MapStateAdapter implements ActionCallback {
    final MapFragment fragment;

    MapStateAdapter(MapFragment mapFragment) {
        this.fragment = mapFragment;
    }

    @Override
    public final void onPrimaryAction() {
        MapFragment.showAirportInfo();
    }

    @Override
    public final void onSecondaryAction() {
        MapFragment.showObstacleInfo();
    }

    @Override
    public final void onTertiaryAction() {
        this.fragment.openMapStore();
    }

    @Override
    public final void onQuaternaryAction() {
        this.fragment.showSizeSettings();
    }

    @Override
    public final void onQuinaryAction() {
        MapFragment.showFrequencyInfo();
    }
}
