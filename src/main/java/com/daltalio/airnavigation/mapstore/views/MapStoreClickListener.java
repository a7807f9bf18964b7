/*
 * Forwards every click on its view to owner.downloadAll(), so the owning MapStoreFragment2 handles
 * the download.
 */
package com.daltalio.airnavigation.mapstore.views;

import android.view.View;

final class MapStoreClickListener implements View.OnClickListener {
	
	final MapStoreFragment2 owner;

	MapStoreClickListener(MapStoreFragment2 owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		owner.downloadAll();
	}

}
