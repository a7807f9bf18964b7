/*
 * Handles a click on a group row's delete button by asking InstalledMapsAdapter to remove the
 * group at the position captured when the row was built.
 */
package com.daltalio.airnavigation.mapstore.views;

import android.view.View;

final class DeleteMapListener implements View.OnClickListener {

	private final int groupPosition;
	final InstalledMapsAdapter adapter;

	DeleteMapListener(final InstalledMapsAdapter adapter, final int groupPosition) {
		this.adapter = adapter;
		this.groupPosition = groupPosition;
	}

	@Override
	public void onClick(final View v) {
		adapter.removeGroup(groupPosition);
	}

}
