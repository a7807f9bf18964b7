/*
 * Gesture states that ElevationView moves through while handling touch events.
 */
package com.daltalio.airnavigation.elevation;

enum TouchMode {
	NONE,
	TAP,
    DOUBLE_TAP,
	ROTATE,
	DRAG,
	ZOOM
}
