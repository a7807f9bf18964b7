/*
 * Confirm-button handler that deletes a named route from the native route manager, removes the
 * same name from the list adapter, and then cancels the dialog.
 */
package com.daltalio.airnavigation.ui;

import android.content.DialogInterface;

import com.daltalio.airnavigation.jniwrapper.RouteManager;
import com.daltalio.airnavigation.route.RouteListAdapter;

final class DeleteRouteListener implements DialogInterface.OnClickListener {
	final MapFragment fragment;
	private final String routeName;
	private final RouteListAdapter routeStore;

	DeleteRouteListener(MapFragment owner, String routeName, RouteListAdapter store) {
		this.fragment = owner;
		this.routeName = routeName;
		this.routeStore = store;
	}

	@Override final public void onClick(DialogInterface dialog, int id) {
		// The native route is deleted first, and then the adapter entry, so the visible list
		// follows the native store.
		RouteManager.oglDeleteRoute(routeName);
		routeStore.remove(routeName);
		dialog.cancel();
	}
}
