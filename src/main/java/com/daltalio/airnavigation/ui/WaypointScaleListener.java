/*
 * Sets the native waypoint scale from the seek bar and redraws waypoints on the moving map after
 * each progress change; touch start and stop do nothing.
 */
package com.daltalio.airnavigation.ui;

import android.widget.SeekBar;

import com.daltalio.airnavigation.MapNatifRenderer;
import com.daltalio.airnavigation.jniwrapper.AirNavigationEnvironment;

final class WaypointScaleListener
		  implements SeekBar.OnSeekBarChangeListener
		{
	final MapFragment outer;
	private final SeekBar seekBar;

		  WaypointScaleListener(MapFragment mapFragment, SeekBar seekBar)
		  {
		    outer = mapFragment;
		    this.seekBar = seekBar;
		  }

		  public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser)
		  {
		    // Divides by 10, so progress 15 gives 1.5. It reads the stored bar rather than the
		    // progress argument.
		    AirNavigationEnvironment.oglSetWaypointScale(seekBar.getProgress() / 10.0);
		    MapNatifRenderer.nativeRedrawWaypointsOnMovingMap();
		  }

		  public final void onStartTrackingTouch(SeekBar bar)
		  {
		  }

		  public final void onStopTrackingTouch(SeekBar bar)
		  {
		  }
		}
