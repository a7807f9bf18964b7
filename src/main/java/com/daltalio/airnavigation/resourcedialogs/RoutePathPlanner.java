/*
 * Builds an anchored popup that lists one text row for each waypoint and then one for each notam.
 * Each row's click listener receives this planner, the activity, the item's JSON and the tap
 * point. The popup is built in the constructor and appears only when showAt is called.
 */
package com.daltalio.airnavigation.resourcedialogs;

import android.app.Activity;
import android.graphics.Point;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.popup.AnchoredPopup;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * List popup for a map tap that hits several waypoints and notams: one row each; a waypoint row
 * opens its waypoint popup, a notam row its notam popup.
 */
public final class RoutePathPlanner {

	/**
	 * Built once in the constructor; showAt reuses it.
	 */
	AnchoredPopup popup;

	public RoutePathPlanner(Activity activity, JSONArray waypoints, JSONArray notams, Point point) {
		popup = new AnchoredPopup(activity, R.layout.map_items_list_popup);
		LinearLayout list = (LinearLayout) popup.findView(R.id.itemList);
		// A null array gives no rows, and entries that are not JSON objects are skipped.
		for (int i = 0; waypoints != null && i < waypoints.length(); i++) {
			JSONObject waypoint = waypoints.optJSONObject(i);
			if (waypoint != null) {
				// optString returns "" for a missing key, so a row can read " name" or "ID ".
				addRow(activity, list, waypoint.optString("waypoint_id") + " " + waypoint.optString("waypoint_name"),
						new NotamShowListener(this, activity, waypoint, point));
			}
		}
		for (int i = 0; notams != null && i < notams.length(); i++) {
			JSONObject notam = notams.optJSONObject(i);
			if (notam != null) {
				// Example: location_indicator "EDDF" gives the row "NOTAM EDDF".
				addRow(activity, list, "NOTAM " + notam.optString("location_indicator"),
						new NotamLocateListener(this, activity, notam, point));
			}
		}
	}

	private static void addRow(Activity activity, LinearLayout list, String text, View.OnClickListener listener) {
		TextView row = new TextView(activity);
		row.setText(text);
		// The padding values are pixels, not dp.
		row.setPadding(10, 10, 10, 10);
		row.setOnClickListener(listener);
		list.addView(row);
	}

	/**
	 * Shows the list anchored at x, y over the given view.
	 */
	public final void showAt(View view, int x, int y) {
		popup.showAt(view, x, y);
	}
}
