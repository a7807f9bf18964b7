/*
 * Keeps a tag-to-TabInfo map and remembers the current tab. addTab registers each tab with a
 * DummyTabFactory view and its fragment. showTab and onTabChanged look the tab up and create a
 * fragment from the stored class when none is held. They add that fragment to the realtabcontent
 * container only while needsAttach is true, so each fragment is added once. When leaving the
 * "route" or "Conf" tab, onTabChanged first calls the fragment manager's c() as many times as e()
 * reports.
 */
package com.daltalio.airnavigation.tabs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.TabHost;

import com.daltalio.airnavigation.R;

import java.util.HashMap;

/**
 * Associates fragments with the tabs in a tab host. Each tab gets a view from its own content
 * factory, and whenever the selected tab changes the matching fragment is shown in a separate
 * content area.
 */
public final class TabManager implements TabHost.OnTabChangeListener
{
	private final FragmentActivity		activity;
	private final TabHost				tabHost;
	private final int					containerId;
	/**
	 * Raw map keyed by tab tag; adding a tab with a duplicate tag replaces the earlier TabInfo.
	 */
	private final HashMap				tabs	= new HashMap();
	TabInfo								currentTab;

	public TabManager(FragmentActivity activity, TabHost tabHost)
	{
		this.activity = activity;
		this.tabHost = tabHost;
		containerId = R.id.realtabcontent;
	}

	public final Fragment addTab(TabHost.TabSpec tabSpec, Fragment fragment)
	{
		tabSpec.setContent(new DummyTabFactory(activity));
		final String tag = tabSpec.getTag();
		final TabInfo info = new TabInfo(tag, fragment);
		info.fragment = fragment;
		tabs.put(tag, info);
		tabHost.addTab(tabSpec);
		return info.fragment;
	}

	public final void showTab(String tabName)
	{
		final TabInfo info = (TabInfo) tabs.get(tabName);
			final FragmentTransaction ft = activity.d().a();
			// If tabName is unknown, info is null and no fragment is touched, but currentTab still
			// becomes null and the transaction is still finished.
			if(info != null)
			{
				if(info.fragment == null)
				{
					info.fragment = Fragment.instantiate(activity, info.fragmentClass.getName(), info.args);
				}
				else
				{
					ft.c(info.fragment);
				}
				// The flag is cleared before the add, so later showTab or onTabChanged calls for
				// this tab only reuse the fragment already in the container.
				if(info.needsAttach == true)
				{
					info.needsAttach = false;
					ft.b(containerId, info.fragment, info.tag);
				}
			}
			currentTab = info;
			ft.c();
			activity.d().b();
	}

	@Override
	public final void onTabChanged(String tabId)
	{
		final TabInfo newTab = (TabInfo) tabs.get(tabId);
		// Reselecting the current tab does nothing. This includes two unregistered ids, which both
		// map to null.
		if(currentTab != newTab)
		{
			if(currentTab != null && currentTab.tag.equals("route"))
			{
				final FragmentManager fm = activity.d();
				final int fct = fm.e();
				for (int i = fct; i > 0; --i)
				{
					fm.c();
				}
			}
			if(currentTab != null && currentTab.tag.equals("Conf"))
			{
				final FragmentManager fm = activity.d();
				final int fct = fm.e();
				for (int i = fct; i > 0; --i)
				{
					fm.c();
				}
			}
			final FragmentTransaction ft = activity.d().a();
			if(currentTab != null && currentTab.fragment != null && !currentTab.fragment.m())
			{
				ft.b(currentTab.fragment);
			}
			// This branch mirrors showTab: it instantiates the fragment if needed and adds it once
			// while needsAttach is true.
			if(newTab != null)
			{
				if(newTab.fragment == null)
				{
					newTab.fragment = Fragment.instantiate(activity, newTab.fragmentClass.getName(), newTab.args);
				}
				else
				{
					ft.c(newTab.fragment);
				}
				if(newTab.needsAttach == true)
				{
					newTab.needsAttach = false;
					ft.b(containerId, newTab.fragment, newTab.tag);
				}
			}
			currentTab = newTab;
			ft.c();
			activity.d().b();
		}
	}
}
