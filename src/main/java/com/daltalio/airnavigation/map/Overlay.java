package com.daltalio.airnavigation.map;

/**
 * Empty marker interface with no methods; RouteLine implements it.
 */
public interface Overlay {	
}
