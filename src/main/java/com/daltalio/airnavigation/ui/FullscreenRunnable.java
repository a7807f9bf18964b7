/*
 * UI task that shows or hides the map bottom bar and gives the native renderer the height its data
 * bar covers. The height is 0 in fullscreen; otherwise it is the measured data bar height.
 */
package com.daltalio.airnavigation.ui;

import android.util.Log;
import android.view.View;

import com.daltalio.airnavigation.MapNatifRenderer;
import com.daltalio.airnavigation.R;

final class FullscreenRunnable implements Runnable {
	final MapFragment fragment;
	boolean fullscreen;
	
	/**
	 * Returns this so the flag can be set inline while posting the task.
	 */
	public final FullscreenRunnable setFullscreen(boolean fullscreen) {
		this.fullscreen = fullscreen;
		return this;
	}

	FullscreenRunnable(MapFragment owner) {
		this.fragment = owner;
	}

	@Override final public void run() {
		View bottombar = fragment.getActivity().findViewById(R.id.mapBottomBar);

		MapFragment.setBottomBarVisible(fragment, !fullscreen);

		double navigationHeight = 0.0;
		// If the bottom bar itself is missing, the height stays 0 even when not fullscreen.
		if (bottombar != null) {
			if (!fullscreen) {
				View dataBar = bottombar.findViewById(R.id.map_bottom_bar_data);
				if (dataBar != null) {
					navigationHeight = dataBar.getHeight();
				}
				// Ensure navigation bar height has a minimal size
				if ((int)navigationHeight == 0) {
					// The value 118 is used when the data bar is missing or has no height yet.
					navigationHeight = 118;
				}
			}
		}
		Log.d("TRACE", "MapFragment.setIsFullscreen() setting navigation bar height: " + navigationHeight);
		MapNatifRenderer.nativeSetBottomDataBarHeight(navigationHeight);
    }
}
