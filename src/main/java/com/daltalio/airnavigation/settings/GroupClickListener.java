/*
 * Group-row click handler that asks the owning fragment to fetch that group's product details;
 * returning true consumes the click, so clicking does not expand or collapse the group.
 */
package com.daltalio.airnavigation.settings;

import android.view.View;
import android.widget.ExpandableListView;

final class GroupClickListener implements ExpandableListView.OnGroupClickListener {

	GroupClickListener(InstalledProductsFragment owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		owner.fetchGroupDetails(groupPosition);
		return true;
	}
	
	final InstalledProductsFragment owner;
	
}
