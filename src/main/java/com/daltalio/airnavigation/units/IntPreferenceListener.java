package com.daltalio.airnavigation.units;

/**
 * 
 * IntPreferenceListener enables classes to react on integer preferences changes.
 *
 */
public interface IntPreferenceListener {
	/**
	 * Called when integer preferences changed.
	 * 
	 * 
	 * @param key Key of changed preferences
	 * @param newValue The new value of the preference 
	 */
	public abstract void onIntChanged(String key, int newValue);
}
