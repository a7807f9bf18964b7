/*
 * Sets the native airspace scale from the seek bar on every progress change and requests a map
 * render; touch start and stop do nothing.
 */
package com.daltalio.airnavigation.ui;

import android.widget.SeekBar;

import com.daltalio.airnavigation.jniwrapper.AirNavigationEnvironment;

final class AirspaceScaleListener
		  implements SeekBar.OnSeekBarChangeListener
		{
	final MapFragment outer;
	private final SeekBar seekBar;

		  AirspaceScaleListener(MapFragment mapFragment, SeekBar seekBar)
		  {
		    outer = mapFragment;
		    this.seekBar = seekBar;
		  }

		  public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser)
		  {
		    // Divides by 20, so progress 30 gives 1.5.
		    AirNavigationEnvironment.oglSetAirspaceScale(seekBar.getProgress() / 20.0);
		    MapFragment.requestRender();
		  }

		  public final void onStartTrackingTouch(SeekBar bar)
		  {
		  }

		  public final void onStopTrackingTouch(SeekBar bar)
		  {
		  }
		}
