/*
 * Callback that AircraftManager fires after saving or renaming aircraft.
 */
package com.daltalio.airnavigation.aircraft;

public abstract interface AircraftListener
{
  public abstract void onSelectedAircraftChanged();

  public abstract void onAircraftsChanged();
}
