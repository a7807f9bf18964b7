/*
 * When run, toggles track-north mode in the native renderer through a static native call.
 */
package com.daltalio.airnavigation;

final class TrackNorthToggleRunnable
  implements Runnable
{
  final MapNatifRenderer renderer;

  TrackNorthToggleRunnable(MapNatifRenderer renderer)
  {
    this.renderer = renderer;
  }

  @Override
  public final void run()
  {
    MapNatifRenderer.nativeToggleTrackNorthMode();
  }
}
