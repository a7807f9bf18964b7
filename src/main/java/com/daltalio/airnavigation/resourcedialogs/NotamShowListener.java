/*
 * Click handler that passes a NOTAM's JSON and its screen point to the activity's
 * showWaypointPopup, then dismisses the popup held by the given RoutePathPlanner. The activity
 * must be a MapBaseActivity, or the cast throws.
 */
package com.daltalio.airnavigation.resourcedialogs;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;

import com.daltalio.airnavigation.MapBaseActivity;

import org.json.JSONObject;

final class NotamShowListener implements View.OnClickListener {
	final RoutePathPlanner popup;
	private final JSONObject notam;
	private final Point point;
	private final Activity activity;

	NotamShowListener(RoutePathPlanner notamPopup2, Activity activity, JSONObject aNotam, Point point) {
		super();
		this.popup = notamPopup2;
		this.activity = activity;
		this.notam = aNotam;
		this.point = point;
	}


	@Override
	public final void onClick(View view) {
		((MapBaseActivity) this.activity).showWaypointPopup(this.notam, this.point);
		this.popup.popup.dismiss();
	}
}
