/*
 * Forwards the native "route_waypoint_switcher_set_target_to" message to the map activity as a
 * parsed JSON object.
 */
package com.daltalio.airnavigation.jniwrapper;

import com.daltalio.airnavigation.MapBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class OnRouteWaypointSwitcherDelegate extends JavaObjectDelegate {

	public OnRouteWaypointSwitcherDelegate(MapBaseActivity mapBaseActivity) {
		super(mapBaseActivity);
	}

	@Override
	public void _receiveMessage(String messageName, String data) {
		try {
			// The whole object is handed over unchanged, and data that is not a valid JSON object
			// is printed and dropped.
			JSONObject jsonObject = new JSONObject(data);
			if(mapBaseActivity != null)
				mapBaseActivity.setWaypointFromJson(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public synchronized void destroy(){
		mapBaseActivity = null;
		super.destroy();
	}
	
	@Override
	public void subscribe() {
		subscribeForMessage("route_waypoint_switcher_set_target_to");
	}

}
