package com.daltalio.airnavigation.units;

import java.util.HashSet;

/**
 * 
 * Represent the current touch state of touch targets
 *
 */
public final class TouchState {
	/**
	 * These fields are not used by anything here.
	 */
	final private HashSet items = new HashSet();
	private double lastX = 0;
	private double lastY = 0;
}
