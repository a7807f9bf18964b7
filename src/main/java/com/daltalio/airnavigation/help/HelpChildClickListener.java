/*
 * Child click handler for the help list; it keeps its fragment and returns false, so the click is
 * not consumed.
 */
package com.daltalio.airnavigation.help;

import android.view.View;
import android.widget.ExpandableListView;

final class HelpChildClickListener implements ExpandableListView.OnChildClickListener
{
	final HelpFragment fragment;
	
	HelpChildClickListener(HelpFragment fragment)
	{
		this.fragment = fragment;
	}
	
	@Override
	public final boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
	{
		return false;
	}
}
