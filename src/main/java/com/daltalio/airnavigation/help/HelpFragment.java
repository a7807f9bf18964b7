/*
 * Dialog fragment for the help screen. It fills two parallel lists with fixed question and answer
 * strings, then wraps them in a HelpAdapter, which appends the diagnostic entry. It attaches that
 * adapter and the group and child click listeners to an expandable list. The content view is built
 * once and cached in contentView, and later onCreateView calls return that same view. Because of
 * this, the strings, adapter and listeners are not rebuilt.
 */
package com.daltalio.airnavigation.help;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.ui.DialogFragmentBase;

import java.util.ArrayList;

public final class HelpFragment extends DialogFragmentBase
{
	private final boolean	expanded	= false;
	
	HelpAdapter				adapter;
	
	public HelpFragment()
	{
		
	}
	
	public static HelpFragment newInstance()
	{
		return new HelpFragment();
	}
	
	@Override
	public final void d(Bundle savedInstance)
	{
		super.d(savedInstance);
		a(false);
	}
	
	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance)
	{
		// reuse the already built view, detaching it from a previous parent
		if(contentView != null)
		{
			final ViewGroup p = (ViewGroup) contentView.getParent();
			// A View can have only one parent, and adding one that is still in another container
			// throws. It is therefore detached unless it already sits in this container.
			if(p != container && p != null)
			{
				p.removeView(contentView);
			}
			return contentView;
		}
		contentView = inflater.inflate(R.layout.expandable_help_fragment, container, false);
		setTitle2("Help");
		final ExpandableListView elv = (ExpandableListView) contentView.findViewById(R.id.expandableListView1);
		// A null indicator hides the default expand/collapse arrow on each question row.
		elv.setGroupIndicator(null);
		final ArrayList<String> groups = new ArrayList<>();
		final ArrayList<String> children = new ArrayList<>();
		
		// Each question added to groups must be followed by exactly one answer in children,
		// because the adapter pairs them by index.
		String s = "I lost my maps.";
		groups.add(s);
		s = "Please restore your purchases in Map Store > All my products by pressing on the button 'Restore Purchases'";
		children.add(s);
		
		s = "Google says I already bought the map.";
		groups.add(s);
		s = "Please restore your purchases in Map Store > All my products by pressing on the button 'Restore Purchases'";
		children.add(s);
		
		s = "NO waypoints or NO airspaces are visible.";
		groups.add(s);
		s = "The database must have been corrupted, please uninstall and reinstall the application (we are working on this bug)";
		children.add(s);
		
		s = "I have no GPS signal.";
		groups.add(s);
		s = "Sorry, the gps signal depends on your device and your manufacturer, not our application.\nHave you tried rebooting your phone to reset your GPS?";
		children.add(s);
		
		s = "How do I add my pdf files for an approach chart?";
		groups.add(s);
		s = "Add your pdf files on your phone's memory in /sdcard/AirNavPro/user_app_charts/name_of_your_waypoint_id.\nFor example for a waypoint named SALEV, create a directory /sdcard/AirNavPro/user_app_charts/SALEV and copy your PDF files there.";
		children.add(s);
		
		s = "The text/font is unreadable.";
		groups.add(s);
		s = "Go in the android system to Settings > Developer options and turn OFF Force GPU rendering.\n"
				+ "\nIf you do not see the Developer options, please follow those instructions:\n"
				+ "1.Go to the settings menu, and scroll down to 'About phone', Tap it.\n"
				+ "2.Scroll down to the bottom again, where you see 'Build number'.\n"
				+ "3.Tap it seven (7) times to unlock the developer options.";
		children.add(s);
		
		// After this call the adapter holds seven groups: the six questions above plus "Still an
		// issue?" at index 6.
		adapter = new HelpAdapter(groups, children);
		elv.setAdapter(adapter);
		elv.setOnGroupClickListener(new HelpGroupClickListener(this));
		elv.setOnChildClickListener(new HelpChildClickListener(this));
		return contentView;
	}
}
