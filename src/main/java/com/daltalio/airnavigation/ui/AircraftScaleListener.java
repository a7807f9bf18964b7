/*
 * Sets the native aircraft symbol scale from the seek bar and redraws the aircraft on the moving
 * map after each progress change; touch start and stop do nothing.
 */
package com.daltalio.airnavigation.ui;

import android.widget.SeekBar;

import com.daltalio.airnavigation.MapNatifRenderer;
import com.daltalio.airnavigation.jniwrapper.AirNavigationEnvironment;

final class AircraftScaleListener
		  implements SeekBar.OnSeekBarChangeListener
{
	final MapFragment outer;
	private final SeekBar seekBar;

		  AircraftScaleListener(MapFragment mapFragment, SeekBar seekBar)
		  {
		    outer = mapFragment;
		    this.seekBar = seekBar;
		  }

		  public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser)
		  {
		    // Reads the stored bar, not the progress argument; progress 30 gives scale 1.5.
		    AirNavigationEnvironment.oglSetAircraftScale(seekBar.getProgress() / 20.0);
		    MapNatifRenderer.nativeRedrawAircraftOnMovingMap();
		  }

		  public final void onStartTrackingTouch(SeekBar bar)
		  {
		  }

		  public final void onStopTrackingTouch(SeekBar bar)
		  {
		  }
		}
