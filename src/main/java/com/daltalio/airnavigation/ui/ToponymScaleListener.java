/*
 * Sets the native toponym scale from the seek bar after each progress change and redraws
 * waypoints, the same redraw WaypointScaleListener uses.
 */
package com.daltalio.airnavigation.ui;

import android.widget.SeekBar;

import com.daltalio.airnavigation.MapNatifRenderer;
import com.daltalio.airnavigation.jniwrapper.AirNavigationEnvironment;

final class ToponymScaleListener
		  implements SeekBar.OnSeekBarChangeListener
		{
	final MapFragment outer;
	private final SeekBar seekBar;

		  ToponymScaleListener(MapFragment mapFragment, SeekBar seekBar)
		  {
		    outer = mapFragment;
		    this.seekBar = seekBar;
		  }

		  public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser)
		  {
		    // Divides by 10, so progress 15 gives 1.5. It reads the stored bar, not the progress
		    // argument.
		    AirNavigationEnvironment.oglSetToponymScale(seekBar.getProgress() / 10.0);
		    MapNatifRenderer.nativeRedrawWaypointsOnMovingMap();
		  }

		  public final void onStartTrackingTouch(SeekBar bar)
		  {
		  }

		  public final void onStopTrackingTouch(SeekBar bar)
		  {
		  }
		}
