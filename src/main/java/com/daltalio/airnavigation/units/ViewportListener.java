package com.daltalio.airnavigation.units;

/**
 * 
 * Listener interface for MapViewport related events
 *
 */
public interface ViewportListener {
}
