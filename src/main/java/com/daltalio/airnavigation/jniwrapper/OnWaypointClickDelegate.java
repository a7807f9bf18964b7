/*
 * Collects the results of one map tap and picks the popup to show for them. The results arrive as
 * separate JSON messages on several channels. A "map_click_start" message clears the stored
 * arrays. Each later message stores the click pixel and its own array, and most then call
 * handleEndOfClick. That method merges the route waypoints into the map waypoints and chooses a
 * view: several items open the route popup, a single waypoint or notam opens a detail popup, and
 * airspaces alone update the zones. The results come in one at a time, so the choice is made again
 * each time a part arrives, using whatever has been stored so far.
 */
package com.daltalio.airnavigation.jniwrapper;

import android.graphics.Point;

import com.daltalio.airnavigation.MapBaseActivity;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnWaypointClickDelegate extends JavaObjectDelegate {

	/**
	 * Map waypoints from the waypoint channel, or from the route waypoints when none came;
	 * handleEndOfClick may append the route waypoints to this array in place.
	 */
	private JSONArray waypoints;
	private JSONArray routeWaypoints;
	private JSONArray notams;
	private JSONArray airspaces;
	/**
	 * Pixel position of the tap, overwritten by whichever channel message was parsed last and
	 * passed to every popup.
	 */
	private Point clickPoint;
	private boolean inClick = false;

	/**
	 * Channel names, subscribed in subscribe() and dispatched in _receiveMessage; results from an
	 * earlier tap stay stored until the start channel clears them.
	 */
	private static final String map_click_start = "map_click_start";
	private static final String waypoint_click = "map_view_waypoints_at_click_location";
	private static final String route_click = "route_waypoints_at_click_location";
	private static final String notams_click = "map_view_notams_at_click_location";
	private static final String airspaces_click = "map_view_airspaces_at_click_location";

	public OnWaypointClickDelegate(MapBaseActivity mapBaseActivity) {
		super(mapBaseActivity);

	}

	private void handleEndOfClick() {

		// Merge the route waypoints into the map waypoints, or use them alone
		// when no map waypoints were found.
		if( waypoints != null && routeWaypoints != null && waypoints != routeWaypoints) {
			for(int ii = 0; ii < routeWaypoints.length(); ++ii) {
				try {
					waypoints.put(routeWaypoints.get(ii));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else {
			if( waypoints == null && routeWaypoints != null) {
				waypoints = routeWaypoints;
			}
		}

		// Waypoints and notams are counted together; for example 2 waypoints and 1 notam give 3,
		// which opens the route popup.
		int numWaypoints = ((waypoints != null) ? waypoints.length() : 0) + ((notams != null) ? notams.length() : 0);
		// Airspaces count apart and are only shown when no waypoint or notam was found.
		int numZones = (airspaces != null && airspaces != null) ? airspaces.length() : 0;

		if(numWaypoints==0) {
				if(numZones>0)
					showAirspaces();
		}
		else {
				showWaypoints(numWaypoints);
		}

	}

	void showAirspaces() {

		if(mapBaseActivity!=null) {
			MapBaseActivity.setZones(airspaces);
		}
	}

	void showWaypoints(int numWaypoints) {

		// More than one item opens the list popup with both arrays; otherwise exactly one item
		// exists, and a single waypoint is checked before a single notam.
		if(numWaypoints>1) {

			if( mapBaseActivity != null) {
				mapBaseActivity.showRoutePopup(waypoints, notams, clickPoint);
			}
		}
		else {
			try {
				if (waypoints!=null && waypoints.length() == 1) {
					if( mapBaseActivity != null) {
						JSONObject aWaypoint = waypoints.getJSONObject(0);
						mapBaseActivity.showWaypointPopup(aWaypoint, clickPoint);
					}
				}
				else if (notams!=null && notams.length() == 1) {
					if( mapBaseActivity != null) {
						JSONObject aNotam = notams.getJSONObject(0);
						mapBaseActivity.showWaypointInfo(aNotam, clickPoint);
					}
				}


			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stores the click pixel and the notams, but does not call handleEndOfClick, so these notams
	 * are shown only when a later message on another channel runs it.
	 */
	private void handleNotams(String data) {

		try {

			JSONObject json = new JSONObject(data);
			JSONObject geographicLocation = json.getJSONObject("geographicLocation");
			// The pixel key differs by channel: "pixelClickLocation" here, "pixelLocation" for
			// waypoints and "pixelsClickLocation" for route waypoints.
			JSONObject pixelClickLocation = json.getJSONObject("pixelClickLocation");

			double latitude = geographicLocation.getDouble("latitude");
			double longitude = geographicLocation.getDouble("longitude");
			int x = pixelClickLocation.getInt("x");
			int y = pixelClickLocation.getInt("y");

			clickPoint = new Point(x, y);

			// A payload without "notams" sets the field to null, dropping any notams stored
			// earlier.
			notams = json.has("notams") ? json.getJSONArray("notams") : null;

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void handleWaypoints(String data) {

		try {
			JSONObject json = new JSONObject(data);
			JSONObject geographicLocation = json.getJSONObject("geographicLocation");
			JSONObject pixelClickLocation = json.getJSONObject("pixelLocation");

			double latitude = geographicLocation.getDouble("latitude");
			double longitude = geographicLocation.getDouble("longitude");
			int x = pixelClickLocation.getInt("x");
			int y = pixelClickLocation.getInt("y");

			clickPoint = new Point(x, y);

			waypoints = json.has("waypoints") ? json.getJSONArray("waypoints") : null;

			notams = json.has("notams") ? json.getJSONArray("notams") : null;

			// When notams came in this payload, the choice runs once here with the raw waypoints
			// and again below after duplicates are dropped.
			if( notams != null ) {
				handleEndOfClick();
			}

			if( waypoints == null ) {
				// Falls back to the "routeWaypoints" key of the same payload.
				waypoints = json.has("routeWaypoints") ? json.getJSONArray("routeWaypoints") : null;

			}
			if( waypoints != null) {

				// Drop waypoints that appear more than once.

				JSONArray filteredWaypoints = new JSONArray();


				HashSet inArray = new HashSet<String>();
				// Walks backward, so the output is reversed and the last copy of each entry is the
				// one kept; for example [A, B, C, B] gives [B, C, A]. Entries are compared by
				// their JSON text.
				for(int i=waypoints.length()-1; i>=0; i--){

					if( !inArray.contains(waypoints.getJSONObject(i).toString())) {
						inArray.add(waypoints.getJSONObject(i).toString());
						filteredWaypoints.put(waypoints.getJSONObject(i));
					}
				}

				waypoints = filteredWaypoints;
			} else {
				// With no waypoints under either key, the view is not updated.
				return;
			}

			handleEndOfClick();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void handleRouteWaypoints(String data) {

		try {
			JSONObject json = new JSONObject(data);
			JSONObject geographicLocation = json.getJSONObject("geographicLocation");
			JSONObject pixelClickLocation = json.getJSONObject("pixelsClickLocation");

			double latitude = geographicLocation.getDouble("latitude");
			double longitude = geographicLocation.getDouble("longitude");
			int x = pixelClickLocation.getInt("x");
			int y = pixelClickLocation.getInt("y");

			clickPoint = new Point(x, y);

			routeWaypoints = json.has("waypoints") ? json.getJSONArray("waypoints") : null;

			handleEndOfClick();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A missing "airspaces" key throws and keeps the earlier value, but handleEndOfClick still
	 * runs because it is outside the try.
	 */
	private void handleAirspaces(String data) {

		try {
			JSONObject json = new JSONObject(data);

			airspaces = json.getJSONArray("airspaces");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		handleEndOfClick();
	}

	@Override
	public void _receiveMessage(String channel, String data) {
		if(map_click_start.equals(channel)) {
			// clickPoint is not reset here; the next parsed message overwrites it.
			airspaces = null;
			notams = null;
			waypoints = null;
			routeWaypoints=null;

			inClick = true;
			return;
		}

		if(waypoint_click.equals(channel)) {
			handleWaypoints(data);

		}
		else if( route_click.equals(channel)) {
			handleRouteWaypoints(data);

		}
		else if( airspaces_click.equals(channel)) {
			handleAirspaces(data);

		}
		else if( notams_click.equals(channel)) {
			handleNotams(data);

		}
	}

	@Override
	public synchronized void destroy() {
		// With mapBaseActivity null, the null checks in the show methods turn any later popup or
		// zone call into a no-op.
		mapBaseActivity = null;

		super.destroy();
	}

	@Override
	public void subscribe() {
		this.subscribeForMessage(map_click_start);
		this.subscribeForMessage(waypoint_click);
		this.subscribeForMessage(route_click);
		this.subscribeForMessage(notams_click);
		this.subscribeForMessage(airspaces_click);
	}




}
