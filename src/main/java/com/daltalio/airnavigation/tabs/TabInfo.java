/*
 * Per-tab record for TabManager: its tag, fragment and fragment class, and whether the fragment
 * still needs adding.
 */
package com.daltalio.airnavigation.tabs;

import android.os.Bundle;
import android.support.v4.app.Fragment;

final class TabInfo
{
	final String	tag;
	final Class		fragmentClass;
	final Bundle	args;
	Fragment		fragment;
	boolean			needsAttach	= true;

	TabInfo(String tag, Fragment fragment)
	{
		this.tag = tag;
		this.fragment = fragment;
		fragmentClass = fragment.getClass();
		// args is always null, so fragments recreated from fragmentClass get no arguments.
		args = null;
	}
}
