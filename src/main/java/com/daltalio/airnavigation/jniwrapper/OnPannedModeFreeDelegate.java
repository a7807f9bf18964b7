package com.daltalio.airnavigation.jniwrapper;

import com.daltalio.airnavigation.MapBaseActivity;

public class OnPannedModeFreeDelegate extends JavaObjectDelegate {

	public OnPannedModeFreeDelegate(MapBaseActivity mapBaseActivity) {
		super(mapBaseActivity);
	}


	@Override
	public void _receiveMessage(String messageName, String data) {
		// No null check on mapBaseActivity here, so a message queued before destroy will throw.
		if(messageName.equals("map_view_panned_mode_free"))
			mapBaseActivity.showOverview();
		else if(messageName.equals("map_view_panned_mode_vehicle"))
			mapBaseActivity.hideOverview();
		else if(messageName.equals("map_view_panned_mode_vehicle_north"))
			mapBaseActivity.toggleOverview();
	}
	
	@Override
	public synchronized void destroy(){
		mapBaseActivity = null;
		super.destroy();
	}
	
	@Override
	public void subscribe() {
		subscribeForMessage("map_view_panned_mode_free");
		subscribeForMessage("map_view_panned_mode_vehicle");
		subscribeForMessage("map_view_panned_mode_vehicle_north");
	}

}
