/*
 * Runs the same three-way waypoint action as the tabbed version but for the map activity, without
 * switching tabs. After it closes stacked fragment dialogs and the popup, hsi retargets the route
 * to the point, add appends the JSON waypoint, and otherwise a direct route is built.
 */
package com.daltalio.airnavigation;

import android.app.Dialog;
import android.view.View;

import com.daltalio.airnavigation.jniwrapper.RouteManager;
import com.daltalio.airnavigation.ui.DialogFragmentBase;

import org.json.JSONObject;

final class WaypointOptionClickListener
	  implements View.OnClickListener
{
	  final MapActivity ctx;
	  private final double lat;
	  private final double lon;
	  private final String name;
	  private final String description;
	  private final boolean add;
	  private final Dialog d;
	  private final boolean hsi;
	  private final JSONObject json;

	  WaypointOptionClickListener(MapActivity activity, Dialog dialog, boolean hsi, double lat, double lon, String name, String description, boolean add, JSONObject json)
	  {
	    this.ctx = activity; this.d = dialog; this.hsi = hsi; this.lat = lat; this.lon = lon; this.name = name; this.description = description; this.add = add; this.json = json;
	  }

	  @Override
	  public final void onClick(View view)
	  {
	    DialogFragmentBase.popAllFragments(this.ctx);
	    this.d.dismiss();
	    // The flags are checked in this order, so with both set only updateRouteTarget runs.
	    if (this.hsi)
	      this.ctx.updateRouteTarget(this.lat, this.lon, this.name);
	    else if (this.add)
	      RouteManager.oglAddWaypoint(this.json.toString());
	    else
	      this.ctx.directRouteTo(this.lat, this.lon, this.name, this.description, true, this.json);
	  }
	}
