/*
 * Gives TabHost a blank placeholder view for each tab and ignores the tag, so the tab widget's own
 * content area shows nothing.
 */
package com.daltalio.airnavigation.tabs;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * Gives every tab an empty 0x0 view; the tab's fragment is shown in the separate content area.
 */
final class DummyTabFactory implements TabHost.TabContentFactory
{
	private final Context context;

	DummyTabFactory(Context context)
	{
		this.context = context;
	}

	@Override
	public final View createTabContent(String tag)
	{
		// Builds a new view on each call, so no view is shared between tabs.
		final View v = new View(context);
		v.setMinimumWidth(0);
		v.setMinimumHeight(0);
		return v;
	}
}
