/*
 * Ties a viewport listener adapter to the application object; it keeps the application reference
 * and adds no behavior of its own.
 */
package com.daltalio.airnavigation;

import com.daltalio.airnavigation.units.MapViewport;
import com.daltalio.airnavigation.units.ViewportListenerAdapter;

final class AirAppTask extends ViewportListenerAdapter
{
  final AirApplication application;

  AirAppTask(AirApplication application, MapViewport viewport)
  {
    super(viewport);
    this.application = application;
  }
}
