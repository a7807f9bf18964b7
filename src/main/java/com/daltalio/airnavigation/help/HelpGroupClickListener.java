/*
 * Group click handler that keeps its fragment and returns false, so the list still expands or
 * collapses the tapped question.
 */
package com.daltalio.airnavigation.help;

import android.view.View;
import android.widget.ExpandableListView;

final class HelpGroupClickListener implements ExpandableListView.OnGroupClickListener
{
	final HelpFragment fragment;
	
	HelpGroupClickListener(HelpFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public final boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
	{
		return false;
	}
}
