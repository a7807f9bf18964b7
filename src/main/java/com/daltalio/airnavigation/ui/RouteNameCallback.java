/*
 * Route selection callback used for deletion. The selected name is passed, together with the list
 * adapter that holds it, to the fragment's delete confirmation.
 */
package com.daltalio.airnavigation.ui;

import com.daltalio.airnavigation.route.RouteListAdapter;
import com.daltalio.airnavigation.route.RouteSelectionListener;

final class RouteNameCallback implements RouteSelectionListener {
	final MapFragment fragment;
	private final RouteListAdapter routeStore;

	RouteNameCallback(MapFragment owner, RouteListAdapter store) {
		this.fragment = owner;
		this.routeStore = store;
	}

	@Override final public void onRouteSelected(String routeName) {
		fragment.confirmDeleteRoute(routeStore, routeName);
	}
}
