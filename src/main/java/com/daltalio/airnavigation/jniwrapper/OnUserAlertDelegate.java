/*
 * Shows native user alerts from "_show_user_alert_notification" as on-screen messages through
 * AirApplication. It does not use the map activity.
 */
package com.daltalio.airnavigation.jniwrapper;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.MapBaseActivity;

import org.json.JSONObject;

public class OnUserAlertDelegate extends JavaObjectDelegate {
	String _user_alert_title = new String("_user_alert_title");
	String _user_alert_message = new String("_user_alert_message");
	String _user_alert_button = new String("_user_alert_button");
	
	String _user_alert_button_ok = new String("OK");
	
	public OnUserAlertDelegate(MapBaseActivity mapBaseActivity) {
		super(mapBaseActivity);
	}

	@Override
	public void _receiveMessage(String messageName, String data) {
		try {
			// Shows the "_user_alert_message" field as a long message; if data is not JSON or
			// lacks that key, the raw data is shown with the short showMessage instead.
			JSONObject jsonObject = new JSONObject(data);
			AirApplication.showLongMessage(jsonObject.getString(_user_alert_message));
		} catch (Exception e) {
			AirApplication.showMessage(data);
		}
	}
	
	@Override
	public synchronized void destroy(){
		mapBaseActivity = null;
		super.destroy();
	}
	
	@Override
	public void subscribe() {
		subscribeForMessage("_show_user_alert_notification");
	}
}
