package com.daltalio.airnavigation.jniwrapper;

import com.daltalio.airnavigation.MapBaseActivity;

public class OnDisplayedWaypointsDidUpdate extends JavaObjectDelegate {

	/**
	 * Never read.
	 */
	private final boolean firstCall = true;
	
	public OnDisplayedWaypointsDidUpdate(MapBaseActivity mapBaseActivity) {
		super(mapBaseActivity);
	}

	@Override
	public void _receiveMessage(String messageName, String data) {
		if(mapBaseActivity != null){
			// Any message other than the start notification turns tracking back on, including the
			// did-update notification.
			mapBaseActivity.setTrackingEnabled("WAYPOINTS_CACHE_START_UPDATE_NOTIFICATION".equals(messageName));
		}
	}
	
	@Override
	public synchronized void destroy(){
		mapBaseActivity = null;
		super.destroy();
	}
	
	@Override
	public void subscribe() {
		subscribeForMessage("WAYPOINTS_CACHE_DID_UPDATE_NOTIFICATION");
		subscribeForMessage("WAYPOINTS_CACHE_START_UPDATE_NOTIFICATION");
	}
}
