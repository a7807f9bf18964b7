/*
 * Reinitializes the native map renderer on any preference change, whatever the key. It does so
 * only once the fragment's renderer field is non-null, so changes before that are dropped.
 */
package com.daltalio.airnavigation.ui;

import android.content.SharedPreferences;

import com.daltalio.airnavigation.MapNatifRenderer;

final class PreferenceChangeListener
		  implements SharedPreferences.OnSharedPreferenceChangeListener
		{
	final MapFragment outer;

		  PreferenceChangeListener(MapFragment mapFragment)
		  {
		    outer = mapFragment;
		  }

		  public final void onSharedPreferenceChanged(SharedPreferences preferences, String key)
		  {
		    if (outer.renderer != null)
		      MapNatifRenderer.initRenderer();
		  }
		}
