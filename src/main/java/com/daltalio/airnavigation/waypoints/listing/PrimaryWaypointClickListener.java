/*
 * Click handler tied to one waypoint record; a click forwards that record to the selection
 * callback of the listener reached through the owning adapter's fragment.
 */
package com.daltalio.airnavigation.waypoints.listing;

import android.view.View;

import com.daltalio.airnavigation.waypoints.WaypointRecord;

final class PrimaryWaypointClickListener implements android.view.View.OnClickListener
{

	private final WaypointRecord		waypoint;
	final SearchResultAdapter	owner;

	PrimaryWaypointClickListener(SearchResultAdapter owner, WaypointRecord waypoint)
	{
		super();
		this.owner = owner;
		this.waypoint = waypoint;
	}

	@Override
	public final void onClick(View view)
	{
		// The listener is read at click time, so when it is null the click is dropped.
		if (owner.fragment.listener != null)
		{
			owner.fragment.listener.onWaypointSelected(waypoint);
		}
	}
}
