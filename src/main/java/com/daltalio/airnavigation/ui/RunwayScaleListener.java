/*
 * Sets the native runway scale from the seek bar and redraws the runways on the moving map after
 * each progress change; touch start and stop do nothing.
 */
package com.daltalio.airnavigation.ui;

import android.widget.SeekBar;

import com.daltalio.airnavigation.MapNatifRenderer;
import com.daltalio.airnavigation.jniwrapper.AirNavigationEnvironment;

final class RunwayScaleListener
		  implements SeekBar.OnSeekBarChangeListener
		{
	final MapFragment outer;
	private final SeekBar seekBar;

		  RunwayScaleListener(MapFragment mapFragment, SeekBar seekBar)
		  {
		    outer = mapFragment;
		    this.seekBar = seekBar;
		  }

		  public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser)
		  {
		    // Divides by 40, so progress 60 gives 1.5. It reads the stored bar rather than the
		    // progress argument.
		    AirNavigationEnvironment.oglSetRunwayScale(seekBar.getProgress() / 40.0);
		    MapNatifRenderer.nativeRedrawRunwaysOnMovingMap();
		  }

		  public final void onStartTrackingTouch(SeekBar bar)
		  {
		  }

		  public final void onStopTrackingTouch(SeekBar bar)
		  {
		  }
		}
