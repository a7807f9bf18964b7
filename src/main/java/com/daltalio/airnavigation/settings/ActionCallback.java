/*
 * Declares five argument-less action hooks; the map settings click listeners here fire the third,
 * fourth and fifth.
 */
package com.daltalio.airnavigation.settings;

/**
 * Callbacks for MapSettings actions
 */
public interface ActionCallback {

    public void onPrimaryAction();

    public void onSecondaryAction();

    public void onTertiaryAction();

    public void onQuaternaryAction();

    public void onQuinaryAction();
}
