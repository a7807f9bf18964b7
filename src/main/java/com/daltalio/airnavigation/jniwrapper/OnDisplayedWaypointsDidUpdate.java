/*
 * Relays the two waypoint-cache notifications from the native side to the map activity on the UI
 * thread. It turns setTrackingEnabled on only for the start-update message and off for any other
 * message.
 */
package com.daltalio.airnavigation.jniwrapper;

import com.daltalio.airnavigation.MapBaseActivity;

public class OnDisplayedWaypointsDidUpdate extends JavaObjectDelegate {

	private final boolean firstCall = true;
	
	public OnDisplayedWaypointsDidUpdate(MapBaseActivity mapBaseActivity) {
		super(mapBaseActivity);
	}

	@Override
	public void _receiveMessage(String messageName, String data) {
		if(mapBaseActivity != null){
			// The start notification shows the map's loading bar; any other message, including the
			// did-update notification, hides it.
			mapBaseActivity.setTrackingEnabled("WAYPOINTS_CACHE_START_UPDATE_NOTIFICATION".equals(messageName));
		}
	}
	
	@Override
	public synchronized void destroy(){
		// Clearing the activity before releasing the native peer means a message already posted to
		// the UI thread finds null and does nothing.
		mapBaseActivity = null;
		super.destroy();
	}
	
	@Override
	public void subscribe() {
		subscribeForMessage("WAYPOINTS_CACHE_DID_UPDATE_NOTIFICATION");
		subscribeForMessage("WAYPOINTS_CACHE_START_UPDATE_NOTIFICATION");
	}
}
