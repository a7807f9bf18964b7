package com.daltalio.airnavigation.units;

/**
 * Adapter class for {@link ViewportListener}
 *
 */
public class ViewportListenerAdapter implements ViewportListener {
	/**
	 * The viewport that created this adapter.
	 */
	final MapViewport owner;
	
	/**
	 * Stores the owning viewport
	 * @param vwp Owning {@link MapViewport}
	 */
	public ViewportListenerAdapter(MapViewport vwp) {
		// Subclasses can reach the owning viewport through this field.
		this.owner = vwp;
	}
}
