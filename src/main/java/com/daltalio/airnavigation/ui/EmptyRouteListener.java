package com.daltalio.airnavigation.ui;

import com.daltalio.airnavigation.route.RouteMarker;

/**
* Listener that does nothing. It can be used if callback is mandatory
*/
final class EmptyRouteListener implements RouteMarker {
	/**
	 * Implements no methods; it is just a non-null placeholder callback.
	 */
	final MapFragment fragment;

	EmptyRouteListener(MapFragment owner) {
		this.fragment = owner;
	}
}
