/*
 * Sets the native vector label scale from the seek bar and redraws the vector labels on the moving
 * map after each progress change; touch start and stop do nothing.
 */
package com.daltalio.airnavigation.ui;

import android.widget.SeekBar;

import com.daltalio.airnavigation.MapNatifRenderer;
import com.daltalio.airnavigation.jniwrapper.AirNavigationEnvironment;

final class VectorLabelScaleListener
		  implements SeekBar.OnSeekBarChangeListener
		{
	final MapFragment outer;
	private final SeekBar seekBar;

		  VectorLabelScaleListener(MapFragment mapFragment, SeekBar seekBar)
		  {
		    outer = mapFragment;
		    this.seekBar = seekBar;
		  }

		  public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser)
		  {
		    // Divides by 40, so progress 60 gives 1.5. It reads the stored bar rather than the
		    // progress argument.
		    AirNavigationEnvironment.oglSetVectorLabelScale(seekBar.getProgress() / 40.0);
		    MapNatifRenderer.nativeRedrawVectorLabelsOnMovingMap();
		  }

		  public final void onStartTrackingTouch(SeekBar bar)
		  {
		  }

		  public final void onStopTrackingTouch(SeekBar bar)
		  {
		  }
		}
