/*
 * Shows or hides the waypoint bar and passes the native renderer the height to reserve for the top
 * data bar. configure stores the three flags and returns this same object. The flags must
 * therefore be set before it runs, and a reused instance keeps the last values.
 */
package com.daltalio.airnavigation.ui;

import android.util.Log;
import android.view.View;

import com.daltalio.airnavigation.MapNatifRenderer;
import com.daltalio.airnavigation.R;

final class WaypointBarUpdater
		  implements Runnable
		{
	final MapFragment outer;
	boolean visible;
		  boolean fullScreen;
		  boolean forced;

		  WaypointBarUpdater(MapFragment mapFragment)
		  {
		    outer = mapFragment;
		  }

		  public final Runnable configure(boolean isFullScreen, boolean isVisible, boolean isForced)
		  {
		    fullScreen = isFullScreen;

		    visible = isVisible;
		    forced = isForced;
		    return this;
		  }

		  public void run()
		  {
		    double d = 0.0D;
		    View barView = outer.j().findViewById(R.id.map_bottom_bar_WP);
		    if (barView != null)
		    {
		      View innerView = barView.findViewById(R.id.map_bottom_bar_WP);
		      if (innerView != null)
		      {
		    	  int i;
		        if (visible)
		          i = 0;
		        else
		          i = 8;
		        // 0 is View.VISIBLE and 8 is View.GONE.
		        innerView.setVisibility(i);
		        Log.d("TRACE", "MapFragment.setWaypointBarVisibility() isFullScreen: " + fullScreen + "  flag: " + visible + " force flag: " + forced);
		        // The height is used only when the bar is visible and either full screen or
		        // forced. A measured 0 falls back to 118, and every other case sends 0.
		        if ((visible) && ((fullScreen) || (forced)))
		        {
		          d = barView.getHeight();
		          if ((int)d==0)
		            d = 118.0D;
		        }
		      }
		    }
		    Log.d("TRACE", "MapFragment.setWaypointBarVisibility() setting top data bar height: " + d);
		    MapNatifRenderer.nativeSetTopDataBarHeight(d);
		  }
}
