/*
 * Supplies an expandable list of help questions, each with exactly one answer, plus a final extra
 * group whose child is a button that opens the diagnostic screen. The constructor appends that
 * last group to the caller's lists, which keeps groups and children parallel by index.
 * getChildView tests for the last index to choose between the answer layout and the button layout.
 * Every view is inflated fresh from the application context, and the passed convertView is
 * ignored.
 */
package com.daltalio.airnavigation.help;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.R;

import java.util.ArrayList;

public final class HelpAdapter extends BaseExpandableListAdapter
{
	/**
	 * Holds question strings; the same index in children holds the matching answer.
	 */
	ArrayList groups;
	ArrayList children;
	
	public HelpAdapter(ArrayList groups, ArrayList children)
	{
		this.groups = groups;
		this.children = children;
		// This mutates the caller's lists, so the caller also sees the extra entry. The empty
		// child string is never displayed because the last group renders the button layout
		// instead.
		groups.add("Still an issue?");
		children.add("");
	}
	
	@Override
	public final Object getChild(int groupPosition, int childPosition)
	{
		// childPosition is ignored because each group has exactly one child, so the answer is
		// looked up by group index alone.
		Object o = children.get(groupPosition);
		return o;
	}
	
	@Override
	public final long getChildId(int groupPosition, int childPosition)
	{
		// This is always 0, since getChildrenCount reports one child per group.
		return childPosition;
	}
	
	@Override
	public final int getChildrenCount(int groupPosition)
	{
		return 1;
	}
	
	@Override
	public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent)
	{
		final LayoutInflater inflater = (LayoutInflater) AirApplication.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// the last group holds the "send diagnostic" button instead of an answer
		if(groupPosition == groups.size() - 1)
		{
			convertView = inflater.inflate(R.layout.expandable_help_send_diagnostic, null);
			final Button button = (Button) convertView.findViewById(R.id.sendDiagnosticBtn);
			// Each inflation creates a new listener bound to this adapter.
			button.setOnClickListener(new SendDiagnosticClickListener(this));
		}
		else
		{
			convertView = inflater.inflate(R.layout.expandable_help_answer, null);
			final Object o = getChild(groupPosition, childPosition);
			final String s = (String) o;
			final TextView tv = (TextView) convertView.findViewById(R.id.text);
			tv.setText(s);
		}
		return convertView;
	}
	
	@Override
	public final Object getGroup(int groupPosition)
	{
		final Object o = groups.get(groupPosition);
		return o;
	}
	
	@Override
	public final int getGroupCount()
	{
		return groups.size();
	}
	
	@Override
	public final long getGroupId(int groupPosition)
	{
		return groupPosition;
	}
	
	@Override
	public final View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent)
	{
		final LayoutInflater inflater = (LayoutInflater) AirApplication.getAppContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		convertView = inflater.inflate(R.layout.expandable_help_question, null);
		final Object o = getGroup(groupPosition);
		final String s = (String) o;
		final TextView tv = (TextView) convertView.findViewById(R.id.text);
		tv.setText(s);
		return convertView;
	}
	
	@Override
	public final boolean isChildSelectable(int groupPosition, int childPosition)
	{
		return true;
	}
	
	@Override
	public final boolean hasStableIds()
	{
		return true;
	}
}
