/*
 * Maps three native panned-mode messages to the map activity's overview: free panning shows it,
 * vehicle mode hides it, and vehicle-north toggles it.
 */
package com.daltalio.airnavigation.jniwrapper;

import com.daltalio.airnavigation.MapBaseActivity;

public class OnPannedModeFreeDelegate extends JavaObjectDelegate {

	public OnPannedModeFreeDelegate(MapBaseActivity mapBaseActivity) {
		super(mapBaseActivity);
	}


	@Override
	public void _receiveMessage(String messageName, String data) {
		// A message queued before destroy may arrive after mapBaseActivity is cleared.
		MapBaseActivity activity = mapBaseActivity;
		// Reading the field once into a local keeps the null check and the call below on the same
		// reference, even if destroy clears the field meanwhile.
		if(activity == null)
			return;
		// Any other message name is ignored.
		if(messageName.equals("map_view_panned_mode_free"))
			activity.showOverview();
		else if(messageName.equals("map_view_panned_mode_vehicle"))
			activity.hideOverview();
		else if(messageName.equals("map_view_panned_mode_vehicle_north"))
			activity.toggleOverview();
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
