/*
 * Turns the native "map_long_touch" message into a long-press menu on the map activity, at the
 * coordinates carried in its JSON data.
 */
package com.daltalio.airnavigation.jniwrapper;

import com.daltalio.airnavigation.MapBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class OnMapLongPressDelegate extends JavaObjectDelegate {

	public OnMapLongPressDelegate(MapBaseActivity mapBaseActivity) {
		super(mapBaseActivity);
	}

	@Override
	public void _receiveMessage(String messageName, String data) {
		try {
			// Data must hold numeric "latitude" and "longitude"; a missing key or bad JSON is
			// printed and no menu is shown. The menu call takes longitude first.
			JSONObject jsonObject = new JSONObject(data);
			double latitude = jsonObject.getDouble("latitude");
			double longitude = jsonObject.getDouble("longitude");
			if(mapBaseActivity != null)
				mapBaseActivity.showLongPressMenu(longitude, latitude);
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
		subscribeForMessage("map_long_touch");
	}
}
