/*
 * Keeps the map activity's route display in step with the native route manager. receiveMessage
 * runs on the caller's thread and snapshots the route JSON and name into static fields before
 * posting to the UI thread, where _receiveMessage reads them. Because the fields are static, every
 * instance shares one cached route.
 */
package com.daltalio.airnavigation.jniwrapper;

import com.daltalio.airnavigation.MapBaseActivity;
import com.daltalio.airnavigation.ui.MapFragment;

public class OnRouteManagerDelegate extends JavaObjectDelegate {

	public static String jsonRoute;
	public static String routeName;
	
	public OnRouteManagerDelegate(MapBaseActivity mapBaseActivity) {
		super(mapBaseActivity);
	}

	@Override
	public void receiveMessage(String messageName, String data) {
		//cache the route before the message is dispatched to the UI thread
		if(messageName.equals("route_manager_use_route") || messageName.equals("route_did_change")){
			// Reading the route here, before the UI post, means the handler uses the route as it
			// was when the message arrived.
			jsonRoute = RouteManager.getRoute();
			routeName = RouteManager.getRouteName();
		}
		else if(messageName.equals("route_manager_clear_route")){
			// A cleared route is stored as a null JSON route and an empty name.
			jsonRoute = null;
			routeName = "";
		}
		// Must stay after the caching above, since this call posts the UI-thread handler that
		// reads the cached fields.
		super.receiveMessage(messageName, data);
	}
	
	@Override
	public void _receiveMessage(String messageName, String data) {
		if(messageName.equals("route_manager_use_route")){
			if(mapBaseActivity != null)
				mapBaseActivity.addRouteItem(jsonRoute, routeName);
		}
		else if(messageName.equals("route_manager_clear_route")){
			if(mapBaseActivity != null)
				mapBaseActivity.refreshRoute();
		}
		else if(messageName.equals("route_manager_edit_mode_changed")){
			// The activity is only checked for null here, and the change itself is passed on to
			// RouteManager.
			if(mapBaseActivity != null)
				RouteManager.onJniEditModeChanged();
		}
		else if(messageName.equals("route_did_change")){
			if(mapBaseActivity != null){
				mapBaseActivity.addNamedRouteItem(jsonRoute, routeName);
				// Requests a map redraw so the newly named route is drawn.
				MapFragment.requestRender();
			}
		}
	}
	
	@Override
	public synchronized void destroy(){
		mapBaseActivity = null;
		super.destroy();
	}
	
	@Override
	public void subscribe() {
		subscribeForMessage("route_manager_use_route");
		subscribeForMessage("route_manager_clear_route");
		subscribeForMessage("route_manager_edit_mode_changed");
		subscribeForMessage("route_did_change");
	}

}
