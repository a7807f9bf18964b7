/*
 * Posted to the UI thread when a catalog arrives. It refills the list, then hides progress.
 */
package com.daltalio.airnavigation.mapstore.views;

final class MapStoreRefresher implements Runnable {

	final MapStoreFragment fragment;

	MapStoreRefresher(MapStoreFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.refreshList();
		fragment.hideProgress();
	}

}
