/*
 * When run, calls owner.refreshList() and then owner.hideProgress(), in that order, on whichever
 * thread runs it.
 */
package com.daltalio.airnavigation.mapstore.views;

final class MapStoreRefreshTask implements Runnable {
	
	final MapStoreFragment2 owner;

	MapStoreRefreshTask(MapStoreFragment2 owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.refreshList();
		owner.hideProgress();
	}

}
