/*
 * Child-row click handler for the installed products list; returning false reports the click as
 * not handled, so the list applies its default handling.
 */
package com.daltalio.airnavigation.settings;

import android.view.View;
import android.widget.ExpandableListView;

final class ChildClickListener implements ExpandableListView.OnChildClickListener {

	final InstalledProductsFragment owner;

	ChildClickListener(InstalledProductsFragment owner) {
		this.owner = owner;

	}

	@Override
	public final boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		return false;
	}
}
