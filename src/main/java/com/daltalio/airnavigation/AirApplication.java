/*
 * Application subclass that holds process-wide objects in static fields. onCreate builds the
 * settings watcher, map viewport, map store manager, database helper, nearest-airfield finder and
 * waypoint controller, and activities later attach their own helpers (billing, flight recorder,
 * fragment navigator, GPS tracker) through the init and start methods. The static getters hand
 * these out and return null until the matching setup call has run. Toast, dialog and
 * system-service helpers go through the activity registered with setCurrentActivity. The
 * synchronized instance methods keep lists in the default shared preferences as one string per
 * key, with every item followed by ", ".
 */
package com.daltalio.airnavigation;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.widget.Toast;

import com.daltalio.airnavigation.jniwrapper.AirNavigationEnvironment;
import com.daltalio.airnavigation.jniwrapper.JniWrapper;
import com.daltalio.airnavigation.map.GeoPoint;
import com.daltalio.airnavigation.mapstore.BillingHelper;
import com.daltalio.airnavigation.mapstore.MapStoreManager;
import com.daltalio.airnavigation.mapstore.db.MapStoreDatabaseHelper;
import com.daltalio.airnavigation.nearest.NearestAirfieldFinder;
import com.daltalio.airnavigation.resourcedialogs.MessageDialogHelper;
import com.daltalio.airnavigation.tracking.GpsTracker;
import com.daltalio.airnavigation.ui.DialogFragmentBase;
import com.daltalio.airnavigation.ui.FlightRecorderPanel;
import com.daltalio.airnavigation.ui.FragmentNavigator;
import com.daltalio.airnavigation.units.MapViewport;
import com.daltalio.airnavigation.units.PreferenceWatcher;
import com.daltalio.airnavigation.waypoints.ButtonFilterWaypoint;
import com.daltalio.airnavigation.waypoints.WaypointController;
import com.daltalio.airnavigation.waypoints.WaypointRecord;
import com.daltalio.airnavigation.waypoints.WaypointType;
import com.daltalio.airnavigation.zones.Zone;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class AirApplication extends Application {

	static {
		// Runs once when the class is initialized, ahead of onCreate and of any native call such
		// as nativeBuild.
		JniWrapper.loadLibraries();
	}
	
	private static BillingHelper activityHelper;
	private static FragmentNavigator fragmentRouter;
	private static FlightRecorderPanel mapController;
	private static AirApplication instance;

	@Override
	public void onCreate() {
		// Set first so getAppContext and getPurchaseManager already return this object while the
		// rest of onCreate runs.
		instance = this;
		File externalDir = getExternalFilesDir(null);
		if (externalDir != null) {
			File externalTmp = new File(externalDir, "tmp");
			// Deletes the files in the external "tmp" directory that the filter accepts;
			// getExternalFilesDir gives null when external storage is unavailable, and listFiles
			// gives null when the directory is missing, hence both checks.
			File[] pdfCacheFiles = externalTmp.listFiles(new PdfFileFilter(this));
			if (pdfCacheFiles != null) {
				for (File f : pdfCacheFiles) {
					f.delete();
				}
			}
		}

		// Order matters: settings must exist before its displaySettings is copied into loader, and
		// loader must exist before the listener is added to it.
		settings = new PreferenceWatcher(getSharedPreferences("settings", 0));
		loader = new MapViewport();
		loader.settings = settings.displaySettings;
		mapStoreManager = new MapStoreManager(this);
		databaseHelper = new MapStoreDatabaseHelper(this);
		waypointStore = new NearestAirfieldFinder(getContentResolver());
		waypointCollection = new WaypointController();
		loader.addViewportListener(new AirAppTask(this, loader));
		AirNavigationEnvironment.initBaseUrl();
		AirNavigationEnvironment.getInstance().initPaths(this);
		AirApplication.nativeBuild();
	}
		
	public static void ensureReady() {
		
	}
	
	private static GpsTracker session;
	
	public static GpsTracker getGpsTracker() {
		return session;
	}
	
	/**
	 * The tracker is built from loader on the first call, so onCreate must have run; later calls
	 * only hand it the new activity. Updates are stopped and then restarted against the given
	 * activity in both cases.
	 */
	public static void startSession(Context context, Activity activity) {
		if (session == null) {
			session = new GpsTracker(loader, context, activity);
		} else {
			session.setActivity(activity);
		}
		session.stopUpdates();
		session.startUpdates(activity);

	}
	/**
	 * Only stops the tracker's updates and does nothing before the first startSession; a later
	 * startSession restarts them.
	 */
	public static void refreshSession() {
		if (session != null) {
			session.stopUpdates();
		}
	}
	
	public static void initActivityHelper(Activity activity) {
		activityHelper = new BillingHelper(activity);
	}
	
	/**
	 * One panel is reused across activities and only gets the new activity on later calls; it is
	 * built with the current session, so without an earlier startSession it receives a null
	 * tracker.
	 */
	public static void initMapController(Activity activity) {
		if (mapController == null) {
			mapController = new FlightRecorderPanel(activity, session);
		} else {
			mapController.attachActivity(activity);
		}
	}
	
	static Activity currentActivity = null;
	
	public static void setCurrentActivity(Activity activity) {
		currentActivity = activity;
	}
	
	public static Activity getCurrentActivity() {
		return currentActivity;
	}
	
	public static void showMessage(final String message) {
		showToast(message, Toast.LENGTH_SHORT);
	}
	
	public static void showLongMessage(final String message) {
		showToast(message, Toast.LENGTH_LONG);
	}

	public static void logMessage(String message) {
		Log.d("TRACE", message);
	}
	
	public static void logError(String message) {
		Log.e("TRACE", message);
	}

	public static void showPdfReaderMissing() {
		postMessageRes(R.string.text_approach_chart_pdf_reader_missing, Toast.LENGTH_LONG);
	}
	
	public static void showRestoringTransactions() {
		postMessageRes(R.string.restoring_transactions, Toast.LENGTH_SHORT);
	}
	
	/**
	 * Posting through runOnUiThread lets this be called from any thread. The message is dropped
	 * when no activity is registered or it is finishing, and an exception from posting is printed,
	 * not rethrown.
	 */
	public static void showToast(final String message, final int duration) {
		if ((currentActivity != null) && !currentActivity.isFinishing()) {
			try {
				currentActivity.runOnUiThread(new ToastMessageRunnable(message, duration));
			} catch (Exception ex) { ex.printStackTrace(); }
		}
	}
	
	/**
	 * Same rules as showToast, but the text comes from a string resource id.
	 */
	private static void postMessageRes(final int resId, final int duration) {
		if ((currentActivity != null) && !currentActivity.isFinishing()) {
			try {
				currentActivity.runOnUiThread(new ToastResourceRunnable(resId, duration));
			} catch (Exception ex) { ex.printStackTrace(); }
		}
	}
	
	public static FlightRecorderPanel getFlightRecorder() {
		return mapController;
	}

	public static void initFragmentHelper(FragmentManager fm) {
		fragmentRouter = new FragmentNavigator(fm);
	}
	
	private static MapViewport loader;
	private static MapStoreManager mapStoreManager;
	private static WaypointController waypointCollection;
	private static NearestAirfieldFinder waypointStore;
	private static PreferenceWatcher settings;
	private static MapStoreDatabaseHelper databaseHelper;
	private static Zone[] zones;
	
	public static MapViewport getMapViewport() {
		return loader;
	}
	public static MapStoreManager getMapStoreManager() {
		return mapStoreManager;
	}
	/**
	 * Delegates to mapStoreManager, so it only works once onCreate has created it.
	 */
	public static ContentResolver getResolver() {
		return mapStoreManager.getContentResolver();
	}
	
	public static DownloadManager getDownloadManager() {
		return mapStoreManager.getDownloadManager();
	}
	public static WaypointController getWaypointSearch() {
		return waypointCollection;
	}
	public static PreferenceWatcher getSettings() {
		return settings;
	}
	public static MapStoreDatabaseHelper getDatabaseHelper() {
		return databaseHelper;
	}
	
	/**
	 * The application itself, set first in onCreate.
	 */
	public static Context getAppContext() {
		return instance;
	}
	
	/**
	 * Keeps the airspaces found at the last map click.
	 */
	public static void setZones(Zone[] newZones) {
		zones = newZones;
	}
	
	public static void showFragment(DialogFragmentBase dialog) {
		fragmentRouter.showDialog(dialog);
	}
	
	/**
	 * Shows target as a popup.
	 */
	public static void showModal(DialogFragmentBase target) {
		fragmentRouter.showDialogAsPopup(target);
	}

	/**
	 * On a wide layout the target opens as a dialog; otherwise it opens as a details fragment next
	 * to the given fragment.
	 */
	public static void showFragmentFrom(Fragment fragment, DialogFragmentBase target) {
		if (DialogFragmentBase.isWideLayout()) {
			fragmentRouter.showDialog(target);
		} else {
			fragmentRouter.showDetailsFragment(fragment, target);
		}
	}
	
	public static FragmentNavigator getFragmentNavigator() {
		return fragmentRouter;
	}
	
	public static native void nativeDestroy();
	public static native void nativeBuild();
	
	@Override
	public void onLowMemory() {
	}
	public static boolean isReady() {
		return true;
	}
	public static BillingHelper getBillingHelper() {
		return activityHelper;
	}
	
	/**
	 * Fills the caller's list from the environment's waypoint cache and then sorts it in natural
	 * order, so its elements must be comparable with each other.
	 */
	public static void collectWaypoints(ArrayList waypoints, WaypointType[] waypointTypes, ButtonFilterWaypoint[] buttons) {
		AirNavigationEnvironment.getInstance().getWaypointsCache(waypoints, waypointTypes, buttons);
		Collections.sort(waypoints);
	}
	
	public static WaypointRecord findNearestAirport(GeoPoint point) {
		return waypointStore.findNearest(point);
	}

	/**
	 * Uses the current activity's connectivity service; with no activity registered, or no active
	 * network, the answer is false.
	 */
	public static boolean isNetworkConnected() {
		if (currentActivity != null){
			ConnectivityManager cm = (ConnectivityManager) currentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (cm != null && cm.getActiveNetworkInfo() != null) {
				return cm.getActiveNetworkInfo().isConnected();
			}
		}
		return false;
	}
	
	/**
	 * With no activity registered the answer is false even when the GPS provider is on.
	 */
	public static boolean isGpsEnabled() {
		if (currentActivity != null) {
			LocationManager lm = (LocationManager) currentActivity.getSystemService(Context.LOCATION_SERVICE);
			if (lm != null) {				
				return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
			}
		}
		return false;
	}
	
	/**
	 * Shows fileName in a message dialog on the current activity; without an activity nothing
	 * happens, and any exception is swallowed.
	 */
	public static void openDocument(String fileName) {
		try {
			if (currentActivity != null) {
				MessageDialogHelper mdh = new MessageDialogHelper(null); 
				mdh.showMessage(currentActivity, fileName);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * These methods lock on the application object, so the read, change and write steps in
	 * addPreferenceItem and removePreferenceItem do not interleave between callers.
	 */
	public final synchronized void addPendingEpkFile(String name) {
		addPreferenceItem("PREF_PENDING_ELEVATION_PACKAGES", name);
	}
		
	public final synchronized String[] getPendingEpkFiles() {
		return getPackageList("PREF_PENDING_ELEVATION_PACKAGES");
		
	}
	
	public final synchronized void removePendingEpkFile(String name) {
		removePreferenceItem("PREF_PENDING_ELEVATION_PACKAGES", name);
	}
	
	public final synchronized void markAsPendingMap(String name) {
		addPreferenceItem("PREF_PENDING_MAP_PACKAGES", name);		
	}
	
	public final synchronized void removePendingMapPackage(String name) {
		removePreferenceItem("PREF_PENDING_MAP_PACKAGES", name);		
	}
	
	public final synchronized void saveActiveMap(String path) {
		addPreferenceItem("PREF_ACTIVE_MAPS", path);
	}
	
	/**
	 * Owned SKUs as reported by the billing client, kept like the pending lists.
	 */
	public static AirApplication getPurchaseManager() {
		return instance;
	}
	
	public final synchronized void addPurchase(String sku) {
		addPreferenceItem("PREF_PURCHASES", sku);
	}
	
	public final synchronized void removePurchase(String sku) {
		removePreferenceItem("PREF_PURCHASES", sku);
	}
	
	private synchronized void setPendingMapPackages(String list) {
		putPreference("PREF_PENDING_MAP_PACKAGES", list);
	}		

	public final synchronized void clearPendingMaps() {
		// Afterwards getPendingMaps returns one empty entry, not an empty array.
		setPendingMapPackages("");
	}	
	
	/**
	 * Example: a stored "A, B, " gives ["A", "B"], because split drops trailing empty strings; an
	 * empty stored value gives [""].
	 */
	public final synchronized String[] getPendingMaps() {
		String list[] = getPackageList("PREF_PENDING_MAP_PACKAGES");
		for (int i=0; i < list.length; i++) {
			Log.d("TRACE", "pending map: " + list[i]);
		}
		return list;
	}
	
	/**
	 * getPreferenceString falls back to "", so the split always gets a string here.
	 */
	private synchronized String[] getPackageList(String key) {
		String list = getPreferenceString(key);
		return (list != null) ? list.split(", ") : null;
	}
	
	private synchronized String getPreferenceString(String key) {
		return PreferenceManager.getDefaultSharedPreferences(this).getString(key, "");
	}
	
	/**
	 * Compares whole items, so "A" does not match a stored "AB".
	 */
	private synchronized boolean containsPreference(String key, String value) {
		String[] list = getPackageList(key);
		if (list != null) {
			for (String s : list) {
				if (s.equals(value)) {
					return true;
				}
			}
		}
		return false;
	}
	
	private synchronized void removePreferenceItem(String key, String value) {
		// Example: stored "A, B, " and value "A" give ", A, B, ", which becomes ", B, "; dropping
		// the first two characters leaves "B, ". An empty list gives ", ", which stays ", " and
		// becomes "".
		String list = getPreferenceString(key);
		// Every item is followed by ", "; with one more in front, only a whole item matches, so a
		// value not in the list, or ending another item, leaves the list unchanged.
		list = (", " + list).replace(", " + value + ", ", ", ").substring(2);
		putPreference(key, list);		
	}

	/**
	 * Example: adding "C" to "A, B, " stores "A, B, C, "; a value already present is not added
	 * twice. A value that itself contains ", " is stored but later splits into several items.
	 */
	private synchronized void addPreferenceItem(String key, String value) {
		if (!containsPreference(key, value)) {
			String list = getPreferenceString(key);
			StringBuilder sb = new StringBuilder(100);
			sb.append(list).append(value + ", ");
			putPreference(key, sb.toString());								
		}
	}
	
	/**
	 * commit writes synchronously on the calling thread; its boolean result is not checked.
	 */
	private synchronized void putPreference(String key, String value) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();
	}


}
