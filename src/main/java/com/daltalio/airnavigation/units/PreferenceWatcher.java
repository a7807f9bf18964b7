package com.daltalio.airnavigation.units;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * 
 * PreferenceWatcher is used to fire events when a shared preferences
 * value changes. It sends a notification only for integer values
 * 
 * 
 *
 */
public final class PreferenceWatcher implements SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * Maps each preference key to a LinkedList of IntPreferenceListener; the raw types mean the
	 * casts below are not checked.
	 */
	HashMap listeners = new HashMap();
	
	private final SharedPreferences prefs;
	
	/**
	 * The app's unit formatter; AirApplication hands the same object to the map viewport.
	 */
	public final DisplaySettings displaySettings = new DisplaySettings();
	
	/**
	 * Constructor
	 * @param prefs Reference to the object to be watched
	 */
	public PreferenceWatcher(SharedPreferences prefs) {
		this.prefs = prefs;
		
		// This registers itself for every change in prefs, while only keys that have listeners are
		// forwarded.
		prefs.registerOnSharedPreferenceChangeListener(this);
	}
	
	/**
	 * Adds a value listener for parameter <code>key</code> and notifies it
	 * immediately with the current value
	 * @param key Key to be watched
	 * @param listener Listener to be notified
	 */
	public final void addListener(String key, IntPreferenceListener listener) {
		// Creates the list on first use, so listeners for the same key share one list in insertion
		// order.
		if(!listeners.containsKey(key)) {
			listeners.put(key,new LinkedList());
		}
		
		((LinkedList)listeners.get(key)).add(listener);
		
		// The listener is called right away, and receives -1 when the key is missing.
		listener.onIntChanged(key, prefs.getInt(key, -1));
	}
	
	/**
	 * Removes a value listener for parameter <code>key</code>
	 * @param key Key to be watched
	 * @param listener Listener to be notified
	 */
	public final void removeListener(String key, IntPreferenceListener listener) {
		// Removing the last listener leaves an empty list in the map for that key.
		if(listeners.containsKey(key)) {
			((LinkedList)listeners.get(key)).remove(listener);
		}
	}
	
	/**
	 * Reloads the units after a settings change: the native user defaults and "runways" from sp
	 * @param sp Source SharedPreferences object for the runway unit
	 */
	public final void reload(SharedPreferences sp) {
		displaySettings.load(sp);
	}
	
	@Override
	public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Keys with no registered listener are ignored, which avoids calling getInt on preferences
		// that are not integers.
		if(listeners.containsKey(key)) {
			// This reads the watched object rather than the sharedPreferences argument, and a
			// missing key yields -1.
			int newValue = this.prefs.getInt(key, -1);
			
			
			// Listeners are called in the order they were added; adding or removing one during
			// this loop would throw ConcurrentModificationException.
			for(IntPreferenceListener l: 
				((LinkedList<IntPreferenceListener>) listeners.get(key)))
				l.onIntChanged(key, newValue);
		}
	}

}
