/*
 * Base activity for the map screens. onCreate prepares the window, the app-wide helpers and the
 * native environment, and every map, search or route selection ends in the abstract goToWaypoint
 * or showFragment that subclasses supply. Subclasses set mapView, routeController and
 * searchHistory, which this class reads, often behind null checks. onResume and onPause add and
 * remove the same five preference listeners, and each resume builds the JniLoop the renderer draws
 * with, while onExit2 releases the shared state. Native route work is queued on the GL thread, and
 * fragments are shown back on the UI thread.
 */
package com.daltalio.airnavigation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.daltalio.airnavigation.hsi.HsiFragment;
import com.daltalio.airnavigation.hsi2.HsiToggle;
import com.daltalio.airnavigation.help.HelpFragment;
import com.daltalio.airnavigation.jniwrapper.AirNavigationEnvironment;
import com.daltalio.airnavigation.jniwrapper.FlightTracking;
import com.daltalio.airnavigation.jniwrapper.RouteManager;
import com.daltalio.airnavigation.loop.JniLoop;
import com.daltalio.airnavigation.resourcedialogs.NotamPopup;
import com.daltalio.airnavigation.resourcedialogs.RoutePathPlanner;
import com.daltalio.airnavigation.route.Route;
import com.daltalio.airnavigation.route.RouteFragment;
import com.daltalio.airnavigation.route.RoutePoint;
import com.daltalio.airnavigation.settings.HistoryFragment;
import com.daltalio.airnavigation.settings.QuickStartFragment;
import com.daltalio.airnavigation.settings.SettingsFragment;
import com.daltalio.airnavigation.ui.DialogFragmentBase;
import com.daltalio.airnavigation.ui.MapFragment;
import com.daltalio.airnavigation.ui.MapMenuListener;
import com.daltalio.airnavigation.units.MapViewport;
import com.daltalio.airnavigation.units.PreferenceWatcher;
import com.daltalio.airnavigation.views.HSIListener;
import com.daltalio.airnavigation.waypoints.Waypoint;
import com.daltalio.airnavigation.waypoints.WaypointDetailsFragment;
import com.daltalio.airnavigation.waypoints.WaypointHost;
import com.daltalio.airnavigation.waypoints.WaypointPopup;
import com.daltalio.airnavigation.waypoints.WaypointRecord;
import com.daltalio.airnavigation.waypoints.editor.UserWaypointEditor;
import com.daltalio.airnavigation.zones.Zone;
import com.daltalio.airnavigation.zones.ZoneParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class MapBaseActivity extends MapLicensingActivity implements MapMenuListener, HSIListener, WaypointHost {

	/**
	 * Receives each chosen position through setPosition. directRouteTo, updateRouteTarget and
	 * setWaypointFromJson use it without a null check, so a subclass must set it before any of
	 * them runs.
	 */
	protected HsiFragment searchHistory;
	/**
	 * Registered as a RouteManager listener in registerRouteListener and removed in onExit2. It is
	 * also the parent fragment when directRouteTo shows waypoint details.
	 */
	protected RouteFragment routeController;
	/**
	 * Set by the subclass. Several methods skip their work while it is null, but
	 * onRouteWaypointLoaded, directRouteTo, updateRouteTarget, setWaypointFromJson, zoomIn and
	 * zoomOut use it directly.
	 */
	protected MapFragment mapView;
	/**
	 * Created in onCreate. onHeadingChanged and onDataChanged use it to hide and show the HSI.
	 */
	protected HsiToggle locationTracker = null;
	
	/**
	 * Rebuilt on every onResume and published to MapNatifRenderer.sharedLoop, which the renderer
	 * starts, updates and unsubscribes on the GL thread.
	 */
	JniLoop loop;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The parent onCreate runs first, so the license checker exists before any of the setup
		// below.
		super.onCreate(savedInstanceState);
		locationTracker = new HsiToggle(this);
		AirApplication.setCurrentActivity(this);
		AirNavigationEnvironment.getInstance().setupDisplay(this);
		AirNavigationEnvironment.initBaseUrl();
		
		
		// Must come before any content view is set, because Android rejects window features
		// requested after content has been added. Subclasses therefore have to set their layout
		// after calling this method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Private preferences named after this class. The same file holds the first-run flags that
		// onResume reads.
		SharedPreferences settings = getSharedPreferences(MapBaseActivity.class.getSimpleName(), 0);
		
		// The default is true, so the window goes full screen unless the stored value is
		// explicitly false.
		if (settings.getBoolean("hideAndroidBar", true)) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
		// Keeps the display on while this window is visible.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		AirApplication.startSession(getApplicationContext(),this);
		
		AirApplication.initMapController(this);
		AirApplication.initFragmentHelper(this.getSupportFragmentManager());
		AirApplication.initActivityHelper(this);
		
		// Decodes the dash pattern bitmap each time the activity is created and hands it to Zone.
		Zone.loadShaderBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.reddashpattern));
	}
	
	/**
	 * Passes this activity as all three of routeController's dependencies and subscribes
	 * routeController to route changes. onExit2 removes the same field, so both calls must see the
	 * same routeController object.
	 */
	protected final void registerRouteListener() {
		if(routeController != null) {
			routeController.setDependencies(this, this, this);
		}
		RouteManager.addOnRouteManagerListener(routeController);
		
	}

	@Override
	protected void onDestroy() {
		// Shared teardown runs before the parent destroy, so the license checker in
		// MapLicensingActivity is released last.
		onExit2();
		super.onDestroy();
	}
	
	/**
	 * Static, so it outlives a single activity instance. onPause and the GPS check in onResume
	 * both write it, which keeps GPS prompts at least five minutes apart.
	 */
	private static long lastPauseTime = 0;
	
	/**
	 * Called from both finish() and onDestroy(), so finishing the activity runs it twice. All
	 * steps share one try block: the first step that throws skips every step after it, and the
	 * Throwable is only printed so that shutdown can continue. Map hosts are released before the
	 * current activity is cleared.
	 */
	protected final void onExit2() {
		
		Log.d("TRACE", "onExit() START");
		try {
			if (mapView != null) {
				mapView.releaseMenuHost();
				mapView.releaseHost();
			}

			AirApplication.refreshSession();
			
			AirApplication.setCurrentActivity((Activity)null);
			RouteManager.removeOnRouteManagerListener(routeController);
			AirApplication.getFlightRecorder().stopPlayback();
			AirApplication.getBillingHelper().dispose();
			FlightTracking.closeFlightIfNeeded();
			AirApplication.getDatabaseHelper().close();
			AirNavigationEnvironment.synchronizeDefaults();
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
		Log.d("TRACE", "onExit() END");
	}

	
	/**
	 * When a waypoint is singletapped on map, lookup the
	 * waypoint and show its location.
	 */
	@Override
	public final void onWaypointIdSelected(int id) {
		// An unknown id returns null and the tap is ignored.
		Waypoint waypoint = Waypoint.findById(this, id);
		if (waypoint != null) {
			double latitude, longitude;
			latitude = waypoint.latitude;
			longitude = waypoint.longitude;
			String name = waypoint.name;
			showTapLocation(longitude,latitude, waypoint.waypointId, name);
		}
	}
	
	/**
	 * When a waypoint is selected, go to it with its JSON details.
	 */
	@Override
	public final void onWaypointSelected(WaypointRecord record) {
		// Converts the native record, and a null result shows nothing. Unlike the tap path, this
		// path passes the waypoint's JSON on to goToWaypoint.
		Waypoint waypoint = Waypoint.fromNative(record);
		if (waypoint != null) {
			double latitude, longitude;
			latitude = waypoint.latitude;
			longitude = waypoint.longitude;
			String name = waypoint.name;
			goToWaypoint(longitude,latitude, waypoint.waypointId, name,true,waypoint.toJson());
		}
	}

	@Override
	public final void onRecordSelected(WaypointRecord record) {
		// Records take the same path as waypoint selections.
		onWaypointSelected(record);
	}

	@Override
	public final void onRouteWaypointSelected(int groupId, Route route, int childPosition) {
		// Group 0 holds the current route's points, and childPosition indexes both route.waypoints
		// and RouteManager. Any other groupId is looked up as a waypoint id, and an unknown id
		// shows nothing.
		if(groupId == 0) {
			// Any other failure, such as a childPosition outside the route, is caught by the empty
			// handler below and silently drops the selection.
			try {
				RoutePoint waypoint1 = route.waypoints.get(childPosition);
				String jsonWp = RouteManager.getWaypoint(childPosition);

				// Fallback id built from the coordinates: for example, longitude 2.35 and latitude
				// 48.8566 give "2.3500 48.8566". It is kept when the JSON cannot be parsed or has
				// no waypoint_id.
				String wpId = String.format("%.4f %.4f", waypoint1.longitude, waypoint1.latitude);

				try {
					JSONObject jsonObject = new JSONObject(jsonWp);
					wpId = jsonObject.getString("waypoint_id");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				showLocationDetails(waypoint1.longitude, waypoint1.latitude, wpId, "Route waypoint");
			}catch(Exception e) {
			}
		}else {
			Waypoint waypoint = Waypoint.findById(this, groupId);
			if (waypoint != null) {
				showLocationDetails(waypoint.longitude, waypoint.latitude, waypoint.waypointId,waypoint.name);
			}
		}
	}

	
	/**
	 * When the map receives a singletap on the map view
	 */
	@Override
	public final void onSelectLocation(double longitude, double latitude) {
		// A bare map tap carries no waypoint, so both the id and the name are passed as "-".
		showTapLocation(longitude,latitude,"-","-");
	}
	
	private void showTapLocation(double longitude, double latitude, String waypoint_id, String from) {
		showLocationDetails(longitude,latitude,waypoint_id,from);
	}
	
	
	@Override
	public final void onWaypointLongPressed(WaypointRecord record) {
		
	}


	@Override
	public final void onJsonSelected(JSONObject waypoint) {
		try {
			// All three keys are required. If any is missing or not numeric, the exception is
			// printed and nothing is shown.
			String wpId = waypoint.getString("waypoint_id");
			showLocationDetails(waypoint.getDouble("waypoint_longitude"), waypoint.getDouble("waypoint_latitude"), wpId, "Route waypoint");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * Every detail request from this class ends here, with fromSearch set to true and no JSON
	 * attached.
	 */
	private void showLocationDetails(final double longitude, final double latitude, final String wpId, final String wpName) {
		goToWaypoint (
				longitude,
				latitude,
				wpId,
				wpName,
				true,
				null
		);
	}

	/**
	 * Show or hide the map's loading indicator
	 */
	public final void setTrackingEnabled(boolean trackingEnabled) {
		
		
		if(mapView!=null)
		{
			mapView.setLoadingVisible(trackingEnabled);
		}
	}

	@Override
	public void finish() {
		Log.e("TRACE","finish()");
		// Teardown starts when finish() is called rather than waiting for onDestroy.
		onExit2();
		super.finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// Repeated from onCreate so the display setup and base URL are refreshed each time the
		// activity returns to the foreground.
		AirNavigationEnvironment.getInstance().setupDisplay(this);
		AirNavigationEnvironment.initBaseUrl();


		PreferenceWatcher preferenceWatcher =AirApplication.getSettings();
		
		MapViewport viewport = AirApplication.getMapViewport();
		// onPause removes the same five keys. Keep both lists identical so that viewport.settings
		// is only attached while the activity is resumed.
		preferenceWatcher.addListener("units",viewport.settings);
		preferenceWatcher.addListener("heightUnit", viewport.settings);
		preferenceWatcher.addListener("trkMagnetic", viewport.settings);
		preferenceWatcher.addListener("runways", viewport.settings);
		preferenceWatcher.addListener("coordinateMode", viewport.settings);
		
		SimpleDateFormat df = new SimpleDateFormat("yyyy.MM.dd", Locale.US);
		
		try {
			df.parse("2012.04.01");
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// Prompts only when GPS is off, no fix has been obtained and no GPS prompt is already
		// open.
		if (!AirApplication.isGpsEnabled() && !AirApplication.getGpsTracker().hasFix && !dialogShowing) {
			long now = System.currentTimeMillis();
			// Ask at most once every five minutes
			if ( now - lastPauseTime > 300000) {
				
				// Blocks a second prompt from a later onResume while this one is still open.
				dialogShowing = true;
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("Your GPS is disabled, do you want to enable it?")
				.setCancelable(false)
				.setPositiveButton("Yes", new LocationSettingsClickListener(this))
				.setNegativeButton("No", new CancelDialogListener(this));
				
				
				
				AlertDialog alert = builder.create();
				alert.show();
				
				
				
				 alert.setOnDismissListener(new DismissCallbackListener(this));
			}
			// Updated even when the prompt is skipped, and onPause updates it too. So a pause
			// followed by a resume within 300000 ms (five minutes) never prompts, while the first
			// check after the process starts, with lastPauseTime still 0, always passes the time
			// test.
			lastPauseTime = now;
			
		}
		
		
		// A fresh loop is built on every resume, and because sharedLoop is static the renderer
		// drives the loop from the latest resume.
		loop = new JniLoop(this);
		
		MapNatifRenderer.sharedLoop = loop;
		
		SharedPreferences settings = getSharedPreferences(MapBaseActivity.class.getSimpleName(), 0);
		// The flag is committed as false before the quick start is shown, so the quick start
		// appears only once even if showing it fails. On that first run the what's-new prompt is
		// skipped and its flag stays true, so the prompt appears on the next resume.
		if (settings.getBoolean("firstTimeQuickStart",true)) {

			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("firstTimeQuickStart", false).commit();
			
			QuickStartFragment quickStartFragment = QuickStartFragment.create();
			AirApplication.showFragment(quickStartFragment);
		} else {
			
			if (settings.getBoolean("whatsnew.v76", true)) {

				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("whatsnew.v76", false).commit();
				
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				// Answering No only closes the dialog. The flag is already cleared, so the
				// question is not asked again.
				builder.setMessage("Do you want to see what's new in this version?")
						.setCancelable(false)
						.setPositiveButton("Show me", new LocationDialogOkListener(this))
				.setNegativeButton("No", null);
				
				AlertDialog alert = builder.create();
				alert.show();
			}
			
			
		}
		
	}
	
	/**
	 * Set when the GPS prompt opens. While it is true, onResume opens no further GPS prompt.
	 */
	boolean dialogShowing = false;
	
	
	@Override
	protected void onPause() {
		// Recorded first so that the next onResume measures the five-minute gap from this pause.
		lastPauseTime = System.currentTimeMillis();
		PreferenceWatcher preferenceWatcher =AirApplication.getSettings();

		MapViewport viewport = AirApplication.getMapViewport();
		preferenceWatcher.removeListener("units",viewport.settings);
		preferenceWatcher.removeListener("heightUnit",viewport.settings);
		preferenceWatcher.removeListener("trkMagnetic", viewport.settings);
		preferenceWatcher.removeListener("runways", viewport.settings);
		preferenceWatcher.removeListener("coordinateMode", viewport.settings);

		super.onPause();
	}
	
	@Override
	public final void onRouteWaypointLoaded(JSONObject info, RouteFragment fragment) {
		
		// Reads mapView's waypoint callback, so mapView must be set. The new fragment is shown
		// inside the route fragment that loaded the data.
		WaypointDetailsFragment frag =  WaypointDetailsFragment.newInstance(
				mapView.waypointCallback,
				info
		);
		
		frag.setCallback(new MapWaypointAdapter(this));
		
		showFragment(fragment,frag);
	}
	
	public static void setZones(JSONArray zones) {
		// Parses the JSON array and replaces the application's zone set as a whole.
		Zone[] newZones =  ZoneParser.parse(zones);
		AirApplication.setZones(newZones);
	}
	
	public final void showWaypointPopup(final JSONObject waypoint, Point onScreenCenter) {
		Waypoint gWaypoint = null;
		// If parsing fails, gWaypoint stays null, yet the popup is still built and shown with the
		// raw JSON text.
		try {
			gWaypoint = Waypoint.fromJson(waypoint);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		WaypointPopup popup = new WaypointPopup(this,gWaypoint,waypoint.toString());
		popup.setListener(new WaypointSelectionCallback(this, waypoint));
		// Anchored on the map surface at the given screen point.
		popup.showAt(MapFragment.getSurfaceView(), onScreenCenter.x,onScreenCenter.y);
		
		
	}
	
	public final void showWaypointInfo(JSONObject waypoint, Point onScreenCenter) {
		NotamPopup popup = new NotamPopup(this, waypoint);
		popup.resize(MapFragment.getSurfaceView(),onScreenCenter.x,onScreenCenter.y);
		
	}

	public final void showRoutePopup(JSONArray lastLocation, JSONArray currentLocation, Point onScreenCenter) {
		// The planner receives both location arrays and the anchor point, then is shown at that
		// point on the map surface.
		RoutePathPlanner popup = new RoutePathPlanner(this,lastLocation, currentLocation, onScreenCenter);
		popup.showAt(MapFragment.getSurfaceView(), onScreenCenter.x,onScreenCenter.y);
	}
	
	public abstract void setAircraftPosition(double latitude, double longitude);
	
	public abstract void goToWaypoint(double latitude, double longitude, String waypoint_id, String from, boolean fromSearch, JSONObject json);
	
	@Override
	public final void refreshMapView() {
		if (mapView != null) {
			mapView.toggleFullScreen();
		}
	}

	@Override
	public void openMapStore() {

		AirApplication.getMapStoreManager().refreshDownloads();
		
		if (mapView != null)
			mapView.openMapDownloads(null);
	}
	
	/**
	 * Selects the location as next route target and shows
	 * the direct route to it.
	 */
	public final void directRouteTo(double lon, double lat, String id, final String from, final boolean showPanel, final JSONObject info) {
		
		AirApplication.showMessage("Direct route to "+from);

		// The UI-thread work comes first: the map's direct-to target and the search history are
		// updated before anything is queued.
		mapView.directTo(lon, lat, id,from);
		searchHistory.setPosition(id, lon, lat);

		final JSONObject optionalInfo = info;

		
		// The rest runs on the GL thread through the surface view's event queue, which orders it
		// with rendering and native calls. While a route is being edited, the native direct-to
		// step and the route refresh are skipped, but the details panel is still shown if
		// requested.
		MapFragment.getSurfaceView().queueEvent(new Runnable() {
			public void run() {
				if (!RouteManager.isEditing()) {
					new MapDirectToRunnable(MapBaseActivity.this, id, from, false, optionalInfo).run();
					refreshRoute();
				}
				// Fragments have to be handled on the UI thread, so the panel is posted back there
				// only after the GL-thread work has finished.
				runOnUiThread(new Runnable() {
					public void run() {
						if (showPanel) {
							WaypointDetailsFragment frag =  WaypointDetailsFragment.newInstance(
								mapView.waypointCallback,
								optionalInfo
							);
							
							frag.setCallback(new MapWaypointAdapter(MapBaseActivity.this));
							showFragment(routeController, frag);
						}
					}
				});
			}
		});
	}

	/**
	 * Set the given point as next route target. Does not affect display action
	 */
	public final void updateRouteTarget(double lon, double lat, String id) {
		// Only the map's next waypoint and the search history change. No details panel is shown
		// and nothing is queued on the GL thread.
		this.mapView.assignNextWaypoint(lon, lat);
		
		searchHistory.setPosition(id, lon, lat);
	}
	
	
	public final void setWaypointFromJson(final JSONObject waypoint) {
		// A null result from the JSON leaves both the map and the history unchanged.
		Waypoint gWaypoint = Waypoint.fromJson(waypoint);
		
		if (gWaypoint != null) {
			mapView.setWaypoint(gWaypoint);
			searchHistory.setPosition(gWaypoint.waypointId, gWaypoint.longitude, gWaypoint.latitude);
		}
		
	}

	public final void refreshRoute() {
		if (routeController != null) { routeController.refreshRoute(); }
	}

	/**
	 * These three mode methods do nothing until mapView is set. showOverview selects free mode,
	 * hideOverview selects airplane mode and toggleOverview selects north mode.
	 */
	public final void showOverview() {
		if (mapView != null) { mapView.setFreeMode(); }	
	}
	
	public final void hideOverview() {
		if (mapView != null) { mapView.setAirplaneMode(); }
	}
	
	public final void toggleOverview() {
		if (mapView != null) { mapView.setNorthMode(); }
	}
	
	public final void addRouteItem(String id, String title) {
		if(routeController!=null) {
		routeController.setRoute(id, title);
		}
	}
	/**
	 * Makes the same call as addRouteItem.
	 */
	public final void addNamedRouteItem(String id, String title) {
		if(routeController!=null)
		{
		routeController.setRoute(id, title);
		}
	}
	
	 public final void showLongPressMenu(final double longitude, final double latitude) {

		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.popup_longpressed);

		dialog.setTitle("Affect waypoint to:");

		// Read once when the menu opens. The button label and its listener keep this value even if
		// editing starts or stops while the dialog is visible.
		final boolean canEdit = RouteManager.isEditing();
/* Direct to */

		final Button directTo = (Button)dialog.findViewById(R.id.mapDirectTo);
		
		if (canEdit) {
			directTo.setText("Add to route");
		}
		directTo.setOnClickListener(new AddWaypointClickListener(this, dialog, canEdit, longitude, latitude)); 
	
/* Add new user waypoint */
		final Button addNewWaypoint = (Button)dialog.findViewById(R.id.addNewWaypoint);

		addNewWaypoint.setOnClickListener(new AddUserWaypointClickListener(this, dialog, longitude, latitude));
		
		dialog.show();
	 }

	public final void openWaypointCreator(double latitude, double longitude) {
		UserWaypointEditor.showAtLocation(this, latitude, longitude);
	}

	protected abstract void showFragment(Fragment fragment, DialogFragmentBase container);
	
	@Override
	public final void onHeadingChanged() {
		// A heading change hides the HSI and a data change shows it again.
		locationTracker.hideHsi(this);
	}
	
	@Override
	public final void onDataChanged() {
		locationTracker.showHsi(this);
	}
	
	@Override
	public final void openDisclaimer() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder
			.setMessage(R.string.disclaimer)
			.setCancelable(true)
			.setTitle("Disclaimer")
			.setPositiveButton("Ok", null);
		builder.create().show();
	}
	
	@Override
	public final void openHistory() {
		AirApplication.showFragment(HistoryFragment.newInstance());
	}
	
	@Override
	public final void openQuickStart() {
		
		AirApplication.showFragment( QuickStartFragment.create());
	}
	
	@Override
	public final void openDiagnostics() {
		AirApplication.showFragment(HelpFragment.newInstance());
	}
	
	/**
	 * Asks for confirmation before leaving when the back stack is empty.
	 */
	@Override
	public void onBackPressed() {
		
		// Only an empty back stack asks before leaving. Otherwise back pops the top fragment as
		// usual.
		int cnt = getSupportFragmentManager().getBackStackEntryCount();
		
		Log.d("TRACE","stack count: "+cnt);
		
		if (cnt == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Are you sure you want to exit")
					.setCancelable(false)
					.setPositiveButton("Exit", new ExitClickListener(this))
					.setNegativeButton("No", new NegativeClickListener(this));
			AlertDialog alert = builder.create();
			// A tap outside the dialog closes it without exiting.
			alert.setCanceledOnTouchOutside(true);
			alert.show();
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	public void openSettings() {
		SettingsFragment settingsDialog =  SettingsFragment.create();
		AirApplication.showFragment(settingsDialog);
	}
	
	@Override
	public final void zoomIn() {
		// Neither method changes the zoom: zoomIn opens mapView's settings dialog and zoomOut
		// opens its map settings.
		this.mapView.openSettingsDialog();
	}
	@Override
	public final void zoomOut() {
		this.mapView.openMapSettings();
	}

	@Override
 	protected void onActivityResult(int requestCode, int responseCode, Intent data) {
		// Only request code 1001 is handled, and all other results are ignored.
		if (requestCode == 1001) {
			int responseSign = data.getIntExtra("RESPONSE_CODE", 0); 
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			data.getStringExtra("INAPP_DATA_SIGNATURE");
				
			// The purchase data is parsed only when the result is RESULT_OK.
			if (responseCode == Activity.RESULT_OK) {
				try {
					JSONObject jo = new JSONObject(purchaseData);
					String sku = jo.getString("productId");
					Log.v("MapBaseActivity", "purchaseData: "+purchaseData); 
					Log.v("MapBaseActivity", "responseCode: "+responseSign);    
					
					// A missing purchaseState counts as 0. States 0 and 2 add the productId to the
					// purchase manager, and any other value, such as 1, removes it. Unparsable
					// JSON or a missing productId changes nothing.
					int purchaseState = 0;
					if (jo.has("purchaseState")) {
						purchaseState = jo.getInt("purchaseState");
					}
					
					if (purchaseState == 0 || purchaseState == 2) {
						AirApplication.getPurchaseManager().addPurchase(sku);
					} else {
						AirApplication.getPurchaseManager().removePurchase(sku);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}
	}
	
}
