/*
 * Connects the Java side of the app to a native navigation engine through one eagerly created
 * instance and a large set of native methods. initPaths builds the on-disk layout. It creates
 * directories under the map store, the app's internal files dir and the external cache dir, passes
 * each absolute path to a native setter, and finally calls loadDefaults. Many display and filter
 * setters are wrapped in ogl methods that pass a Runnable to MapFragment.runOnGlThread instead of
 * calling the native method directly. Waypoint queries keep a result list and two filter arrays in
 * instance fields, and addWaypoint reads those fields to decide which WaypointRecords to collect.
 */
package com.daltalio.airnavigation.jniwrapper;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.ScreenScale;
import com.daltalio.airnavigation.elevation.Elevation;
import com.daltalio.airnavigation.ui.MapFragment;
import com.daltalio.airnavigation.mapsources.MapSourcePackage;
import com.daltalio.airnavigation.mapstore.MapStoreManager;
import com.daltalio.airnavigation.mapstore.downloading.DownloadRequest;
import com.daltalio.airnavigation.map.GeoPoint;
import com.daltalio.airnavigation.waypoints.ButtonFilterWaypoint;
import com.daltalio.airnavigation.waypoints.WaypointRecord;
import com.daltalio.airnavigation.waypoints.WaypointType;
import com.daltalio.airnavigation.waypoints.store.SqlAllWaypointStore;
import com.daltalio.airnavigation.waypoints.store.SqlWaypointStore;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Interface Java/C++ for the AirNavigation engine.
 */
public class AirNavigationEnvironment {
	/**
	 * Created when the class loads, so getInstance never returns null and every caller shares the
	 * same collector, filter arrays and map handler.
	 */
	private static final AirNavigationEnvironment instance = new AirNavigationEnvironment();
	/**
	 * Set to true only after initAirNavigationEnvironment returns in
	 * startAirNavigationEnvironment; nothing in this class sets it back to false.
	 */
	public static boolean isStarted = false;

	/**
	 * Optional overrides for the waypoint and airspace database locations. initPaths reads them,
	 * so they only take effect if set before it runs. While null, initPaths uses waypoints.db and
	 * the airspaces folder inside the external cache databases directory.
	 */
	static String waypointsDbPath = null;
	static String airspacesDbPath = null;
	
	/**
	 * Receives a bare message from sendToMap after the waypoint mask changes; while it is null,
	 * those notifications are dropped.
	 */
	private Handler mapHandler = null;
	
	/**
	 * Result list and filter arrays stored by getWaypointsCache(ArrayList, ...) and read by
	 * addWaypoint. filterTypes[i] is paired with filtersButtons[i], so filtersButtons needs at
	 * least as many entries as filterTypes.
	 */
	private ArrayList collector;
	private ButtonFilterWaypoint[] filtersButtons;
	private WaypointType[] filterTypes;
	
	private AirNavigationEnvironment() {
	}
	
	public static AirNavigationEnvironment getInstance() {
		return instance;
	}
	
	/**
	 * Public and mutable. setCertificateDirectory only fills it while it is still null, so a value
	 * assigned here beforehand is kept and is what initPaths passes to setCertificatesPath.
	 */
	public static File certificateDirectory = null;
	
	

	/**
	 * Builds the Documents/routes location under the map store without creating any directory;
	 * getRoutesDirectory returns the same location and also creates both levels.
	 */
	public static File getRouteDirectory(Activity context) {
		
		File documentsDirectory = AirApplication.getMapStoreManager().getMapDir(Environment.DIRECTORY_DOCUMENTS);
		File routesDirectory = new File(documentsDirectory, "routes");
		return routesDirectory;
	}
	
	public static File getPublicDocuments(String dir) {
		return AirApplication.getMapStoreManager().getMapDir(dir);
	}
	
	public static File getRoutesDirectory(Context context) {
		File documentsDirectory = getPublicDocuments(Environment.DIRECTORY_DOCUMENTS);
		documentsDirectory.mkdirs();
		File routesDirectory = new File(documentsDirectory, "routes");
		routesDirectory.mkdirs();
		return routesDirectory;
	}
	
	/**
	 * Uses the app-specific external files directory named tmp, which is a different folder from
	 * the map store tmp directory that initPaths passes to setTmpDirectory.
	 */
	public static File getTmpDirectory(Context context) {
		File documentsDirectory = context.getExternalFilesDir("tmp");
		documentsDirectory.mkdirs();
		return documentsDirectory;
	}
	
	public static native void setTmpDirectory(String path);
	
	public static void setWaypointsDBPath(String path) {
		waypointsDbPath = path;
	}
	
	public static void setAirspacesDBPath(String path) {
		airspacesDbPath = path;
	}
	
	/**
	 * Sets up every path the native side is given and ends with loadDefaults. JavaVM.init and
	 * AndroidDevice.setupBeforePath run first. Later steps depend on earlier ones; for example,
	 * getCertificateDirectory only returns a value once setCertificateDirectory has filled the
	 * field.
	 */
	public void initPaths(Context context) {
		JavaVM.init();

		AndroidDevice.setupBeforePath(context);

		setUserApproachChartDirectory(context);
		
		// getExternalCacheDir returns null when shared storage is unavailable. In that case the
		// database paths and both store databasePath fields are left unset, a message is shown,
		// and the rest of the setup still runs.
		File waypointsDirectory = context.getExternalCacheDir();
		
		if (waypointsDirectory != null) {
			waypointsDirectory = new File(waypointsDirectory, "databases");

			if (!waypointsDirectory.exists()) {
				waypointsDirectory.mkdirs();
			}

			String apdsPath = waypointsDirectory.getAbsolutePath();
			SQLWrapper sql = new SQLWrapper();
			// Opens the user database at databases/UserDatabase.sql, the same file that
			// SqlWaypointStore.databasePath is pointed at further down.
			sql.openDB(apdsPath + "/UserDatabase.sql");
			
			new File(waypointsDirectory.getAbsolutePath() + "/user/airspaces").mkdirs();
			setUserAirspacesPath(waypointsDirectory.getAbsolutePath() + "/user/airspaces");
			setUserWaypointsPath(apdsPath);
			
			// Example: with no override and a cache dir of /x, the native side receives
			// /x/databases/waypoints.db.
			if (waypointsDbPath == null) {
				setWaypointsPath(waypointsDirectory.getAbsolutePath() + "/waypoints.db");
			} else {
				setWaypointsPath(waypointsDbPath);
			}

			new File(waypointsDirectory, "airspaces").mkdirs();

			if (airspacesDbPath == null) {
				setAirspacesPath(waypointsDirectory.getAbsolutePath() + "/airspaces");
			} else {
				setAirspacesPath(airspacesDbPath);
			}

			SqlWaypointStore.databasePath = waypointsDirectory.getAbsolutePath() + "/UserDatabase.sql";
			SqlAllWaypointStore.databasePath = waypointsDirectory.getAbsolutePath() + "/user_waypoint_2.db";
		} else {
			AirApplication.showLongMessage("No external cache directory");
		}

		MapStoreManager mm = AirApplication.getMapStoreManager();
		File tmpDirectory = mm.getMapDir("tmp");
		// A null tmp directory gets one retry, after DownloadRequest.purgeAndCollectCompleted is
		// called with the system DownloadManager. If it is still null the method returns here, so
		// none of the later paths are set and loadDefaults is never called.
		if (tmpDirectory == null) {
			DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
			DownloadRequest.purgeAndCollectCompleted(dm);
			tmpDirectory = mm.getMapDir("tmp");
			if (tmpDirectory == null) {
				AirApplication.showLongMessage("Impossible to start the application, the filesystem appear to be locked");
				return;
			}
		}
		tmpDirectory.mkdirs();
		setTmpDirectory(tmpDirectory.getAbsolutePath());
		
		File elevationDirectory = getElevationDirectory(context);
		setElevationPath(elevationDirectory.getAbsolutePath());
		File obstaclesDirectory = AirApplication.getMapStoreManager().getMapDir("obstacles");
		obstaclesDirectory.mkdirs();
		setObstaclesPath(obstaclesDirectory.getAbsolutePath());
		
		File packages3DDirectory = AirApplication.getMapStoreManager().getMapDir("packages3D");
		packages3DDirectory.mkdirs();
		setPackages3DPath(packages3DDirectory.getAbsolutePath());
		File mapPackageDirectory = getMapPath(context);
		setMapPackagePath(mapPackageDirectory.getAbsolutePath());
		
		File downloadsDirectory = AirApplication.getMapStoreManager().getMapDir("downloads");
		downloadsDirectory.mkdirs();
		
		setDownloadQueuePersistentFilePath(downloadsDirectory.getAbsolutePath());
		
		File preferences = AirApplication.getMapStoreManager().getMapDir("preferences");
		preferences.mkdirs();
		
		// Elevation keeps its user defaults in preferences/userDefault.txt under the map store.
		File userDefaultFile = new File(preferences, "userDefault.txt");
		Elevation.setUserDefaultsPath(userDefaultFile.getAbsolutePath());
		
		File resourcesDirectory = new File(context.getFilesDir(), "xample_resources");
		resourcesDirectory.mkdirs();
		setResourcesPath(resourcesDirectory.getAbsolutePath());
		// Called only after setResourcesPath has pointed the native side at xample_resources in
		// the app's internal files dir.
		loadLanguage("en");

		// There are two Documents folders. The one under the app's internal files dir goes to
		// setPrivateDocumentsPath. The map store one holds routes, profiles, charts, missions,
		// crews, briefings and flight plans. Home is a separate map store directory.
		File privateDocumentsDirectory = new File(context.getFilesDir(), Environment.DIRECTORY_DOCUMENTS);
		privateDocumentsDirectory.mkdirs();
		File documentsDirectory = getPublicDocuments(Environment.DIRECTORY_DOCUMENTS);
		documentsDirectory.mkdirs();
		setPrivateDocumentsPath(privateDocumentsDirectory.getAbsolutePath());
		File userPrivateDirectory = getPublicDocuments("Home");
		userPrivateDirectory.mkdirs();
		setUserHomePath(userPrivateDirectory.getAbsolutePath());
		setDocumentsPath(documentsDirectory.getAbsolutePath());
		
		File routesDirectory = getRoutesDirectory(context);
		setRoutesPath(routesDirectory.getAbsolutePath());
		
		// Runs only after setRoutesPath has been called with the routes directory.
		RouteManager.convertGpxFilesToRteFiles();
		
		File profilesDirectory = new File(documentsDirectory, "profiles");
		profilesDirectory.mkdirs();
		setProfilesPath(profilesDirectory.getAbsolutePath());
		
		File visualApproachChartsDirectory = getVisualApproachChartsPath(context);
		setVisualApproachChartsPath(visualApproachChartsDirectory.getAbsolutePath());
		
		File instrumentsApproachChartsDirectory = getInstrumentApproachChartsPath(context);
		setInstrumentsApproachChartsPath(instrumentsApproachChartsDirectory.getAbsolutePath());

		// Must come before getCertificateDirectory: the field stays null until this call fills it,
		// and the next line calls mkdirs on whatever is returned.
		setCertificateDirectory(context);

		File certificateDirectory = getCertificateDirectory();
		certificateDirectory.mkdirs();
		setCertificatesPath(certificateDirectory.getAbsolutePath());
		
		File installedResourcesDirectory = AirApplication.getMapStoreManager().getMapDir("addons");
		installedResourcesDirectory.mkdirs();
		
		setInstalledResourcesPath(installedResourcesDirectory.getAbsolutePath());
		
		File missionsDirectory = new File(documentsDirectory, "missions");
		missionsDirectory.mkdirs();
		setMissionsPath(missionsDirectory.getAbsolutePath());
		File crewsDirectory = new File(documentsDirectory, "crews");
		crewsDirectory.mkdirs();
		setCrewPath(crewsDirectory.getAbsolutePath());
		
		File briefingsDirectory = getBriefingsDirectory(context);
		setBriefingsPath(briefingsDirectory.getAbsolutePath());
		
		File flightPlansDirectory = new File(documentsDirectory, "flightPlans");
		flightPlansDirectory.mkdirs();
		setFlightPlansPath(flightPlansDirectory.getAbsolutePath());

		// Called last, after every path above has been handed over.
		loadDefaults();
	}
	
	public static File getBriefingsDirectory(Context context) {
		File documentsDirectory = getPublicDocuments(Environment.DIRECTORY_DOCUMENTS);
		File briefingsDirectory = new File(documentsDirectory, "briefings");
		briefingsDirectory.mkdirs();
		return briefingsDirectory;
	}
	
	/**
	 * Defaults to Certificates inside the internal Documents directory, the same folder passed to
	 * setPrivateDocumentsPath.
	 */
	public static void setCertificateDirectory(Context context) {
		if (certificateDirectory == null) {
			File documentsDirectory = new File(context.getFilesDir(), Environment.DIRECTORY_DOCUMENTS);
			certificateDirectory = new File(documentsDirectory, "Certificates");
		}
	}
	
	public static File getCertificateDirectory() {
		return certificateDirectory;
	}
	
	public static File getMapPath(Context context) {
		File mapPackageDirectory = AirApplication.getMapStoreManager().getMapDir("bundles");
		mapPackageDirectory.mkdirs();
		return mapPackageDirectory;
	}
	
	public static File getElevationDirectory(Context context) {
		File elevationDirectory = getPublicDocuments("elevation");
		elevationDirectory.mkdirs();
		return elevationDirectory;
	}
	
	public static File getVisualApproachChartsPath(Context context) {
		File documentsDirectory = getPublicDocuments(Environment.DIRECTORY_DOCUMENTS);
		File visualApproachChartsDirectory = new File(documentsDirectory, "visual_approach_charts");
		visualApproachChartsDirectory.mkdirs();
		return visualApproachChartsDirectory;
	}
	
	public static File getInstrumentApproachChartsPath(Context context) {
		File documentsDirectory = getPublicDocuments(Environment.DIRECTORY_DOCUMENTS);
		File instrumentsApproachChartsDirectory = new File(documentsDirectory, "instruments_approach_charts");
		instrumentsApproachChartsDirectory.mkdirs();
		return instrumentsApproachChartsDirectory;
	}
	
	static File userAppChartDir = null;
	
	/**
	 * Uses AirNavPro/user_app_charts under the primary external storage root rather than the map
	 * store. Any exception is printed, and the field can stay null, so
	 * getUserApproachChartDirectory can return null.
	 */
	public static void setUserApproachChartDirectory(Context context) {
		try {
			File sdcard = Environment.getExternalStorageDirectory();
            File any_subfolder = new File(sdcard, "AirNavPro");
            userAppChartDir = new File(any_subfolder, "user_app_charts");
            if(!userAppChartDir.exists()) {
            	userAppChartDir.mkdirs();
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static File getUserApproachChartDirectory() {
		return userAppChartDir;
	}
	
	/**
	 * Passes destroyOnQuit straight to the native init and sets isStarted only afterwards.
	 */
	public void startAirNavigationEnvironment(boolean destroyOnQuit, Activity activity) {
		initAirNavigationEnvironment(destroyOnQuit);
		isStarted = true;
	}
	
	/**
	 * ScreenScale gets xdpi, the measured horizontal pixel density. The native side gets
	 * metrics.density, the logical scale factor (1.0 at 160 dpi), together with the screen size in
	 * pixels.
	 */
	public void setupDisplay(Activity activity) {
		Display display = activity.getWindowManager().getDefaultDisplay();
		
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		ScreenScale.setDensity(metrics.xdpi);
		setDensity(metrics.density, metrics.widthPixels, metrics.heightPixels);
	}
	
	/**
	 * This pattern is shared by every ogl wrapper except oglSetShowLabel: the argument is captured
	 * in a final variable, and the native setter is called from the Runnable handed to
	 * MapFragment.runOnGlThread instead of directly.
	 */
	public static void oglSetRunwayScale(final double scale) {
		MapFragment.runOnGlThread(new Runnable() {
			@Override
			public void run() {
				setRunwayScale(scale);
			}
		});
	}
	
	public static void oglSetAircraftScale(final double scale) {
		MapFragment.runOnGlThread(new Runnable() {
			@Override
			public void run() {
				setAircraftScale(scale);
			}
		});
	}
	
	public static void oglSetWaypointScale(final double scale) {
		MapFragment.runOnGlThread(new Runnable() {
			@Override
			public void run() {
				setWaypointScale(scale);
			}
		});
	}
	
	public static void oglSetAirspaceScale(final double scale) {
		MapFragment.runOnGlThread(new Runnable() {
			@Override
			public void run() {
				setAirspaceScale(scale);
			}
		});
	}
	
	public static void oglSetToponymScale(final double scale) {
		MapFragment.runOnGlThread(new Runnable() {
			@Override
			public void run() {
				setToponymScale(scale);
			}
		});
	}
	
	public static void oglSetVectorLabelScale(final double scale) {
		MapFragment.runOnGlThread(new Runnable() {
			@Override
			public void run() {
				setVectorLabelScale(scale);
			}
		});
	}
	
	/**
	 * Unlike the static scale wrappers above, the display toggles are instance methods because the
	 * native setters they call are instance methods.
	 */
	public void oglSetDisplayToponym(final boolean value) {
		MapFragment.runOnGlThread(new Runnable() {
			@Override
			public void run() {
				setDisplayToponym(value);
			}
		});
	}
	
	public void oglSetDisplayBearingLine(final boolean value) {
		MapFragment.runOnGlThread(new Runnable() {
			@Override
			public void run() {
				setDisplayBearingLine(value);
			}
		});
	}
	
	public void oglSetDisplayTrackLine(final boolean value) {
		MapFragment.runOnGlThread(new Runnable() {
			@Override
			public void run() {
				setDisplayTrackLine(value);
			}
		});
	}
	
	public void oglSetDisplayVectorLabel(final boolean value) {
		MapFragment.runOnGlThread(new Runnable() {
			@Override
			public void run() {
				setDisplayVectorLabel(value);
			}
		});
	}
	
	public void oglSetDisplayRunwayIdentifier(final boolean value) {
		MapFragment.runOnGlThread(new Runnable() {
			@Override
			public void run() {
				setDisplayRunwayIdentifier(value);
			}
		});
	}
	
	/**
	 * Native path setters; initPaths calls most of them, each with an absolute directory or file
	 * path.
	 */
	public static native void setElevationPath(String path);
	
	public static native void setPrivateDocumentsPath(String path);
	
	public static native void setUserHomePath(String path);
	
	public static native void setDocumentsPath(String path);
	
	public static native void setObstaclesPath(String path);
	
	private static native void setPackages3DPath(String path);
	
	public static native void setMapPackagePath(String path);
	
	private static native void setDownloadQueuePersistentFilePath(String path);
	
	public static native void setResourcesPath(String path);
	
	public static native void setImagesPath(String path);
	
	public static native void loadLanguage(String language);
	
	private static native void setRoutesPath(String route);
	
	private static native void setProfilesPath(String route);
	
	private static native void setVisualApproachChartsPath(String route);
	
	private static native void setInstrumentsApproachChartsPath(String route);
	
	public static native void setUserAirspacesPath(String route);
	
	public static native void setUserWaypointsPath(String path);
	
	public static native void setWaypointsPath(String path);
	
	private static native void setCertificatesPath(String path);
	
	private static native void setInstalledResourcesPath(String path);
	
	private static native void setMissionsPath(String path);
	
	private static native void setCrewPath(String path);
	
	private static native void setBriefingsPath(String path);
	
	private static native void setFlightPlansPath(String path);
	
	public static native void setDensity(double density, int widthPixels, int heightPixels);
	
	protected static native void setRunwayScale(double scale);
	
	protected static native void setAircraftScale(double scale);
	
	protected static native void setWaypointScale(double scale);
	
	protected static native void setAirspaceScale(double scale);
	
	protected static native void setToponymScale(double scale);
	
	protected static native void setVectorLabelScale(double scale);
	
	public static native double getRunwayScale();
	
	public static native double getAircraftScale();
	
	public static native double getWaypointScale();
	
	public static native double getAirspaceScale();
	
	public static native double getToponymScale();
	
	public static native double getVectorLabelScale();
	
	public static native void loadDefaults();

	public static native void synchronizeDefaults();
	
	public native void initAirNavigationEnvironment(boolean destroyOnQuit);

	public native String getMaps();
	
	public native void setMapActive(int position, boolean active);
	
	public native void moveMap(int src_index, int dst_index);
	
	public native void reloadMaps();
	
	public static native void initBaseUrl();
	
	public native void setBackgroundMode(int mode);
	
	public native void setDisplayToponym(boolean value);
	public native boolean isDisplayToponym();
	
	public native void setDisplayBearingLine(boolean value);
	public native boolean isDisplayBearingLine();
	
	public native void setDisplayTrackLine(boolean value);
	public native boolean isDisplayTrackLine();
	
	public native void setDisplayVectorLabel(boolean value);
	public native boolean isDisplayVectorLabel();
	
	public native void setDisplayRunwayIdentifier(boolean value);
	public native boolean isDisplayRunwayIdentifier();
	
	public native int getIntUserDefault(String key, int defaultValue);
	public native int setIntUserDefault(String key, int value);
	
	public native boolean getBoolUserDefault(String key);
	public native boolean getBoolUserDefaultEx(String key, boolean defaultValue);
	public native void setBoolUserDefault(String key, boolean value);
	
	public native void setUserDefault(String key, int value);
	
	public native void setStringUserDefault(String key, String value);
	
	public static native void setAirspacesPath(String path);
	public native void setAirspaceMask(int mask);
	public native int getAirspaceMask();
	
	public native void setAirspaceOnElevation(boolean active);
	public native boolean getAirspaceOnElevation();
	
	public native void setAltitudeFilterFeet(int altitudeFeet);
	public native int getAltitudeFilterFeet();
	
	public native void setAltitudeFilterMode(int mode);
	public native int getAltitudeFilterMode();
	
	public native void setWaypointActive(int waypointID, boolean active);
	public native boolean isWaypointActive(int waypointID);
	
	public native int getWaypointMask();
	public native void setWaypointMask(int mask);
	public native void setWaypointMaskAndRunway(int mask, double minimumRunwayLength, boolean pavedOnly);
	
	/**
	 * Changes the mask and then notifies the map handler through sendToMap. The ogl wrappers send
	 * no such message.
	 */
	public void setWaypointMaskPublic(int mask) {
		setWaypointMask(mask);
		sendToMap(0);
	}
	
	/**
	 * Same as setWaypointMaskPublic but also sets the runway length minimum and the paved-only
	 * flag in one native call before notifying the map.
	 */
	public void setWaypointMaskAndRunwayPublic(int mask, double minimumRunwayLength, boolean pavedOnly) {
		setWaypointMaskAndRunway(mask, minimumRunwayLength, pavedOnly);
		sendToMap(0);
	}
	
	public native void setShowLabel(boolean active);
	public native boolean getShowLabel();
	
	public native double getMinimumRunwayLength();
	public native void setMinimumRunwayLength(double length);
	
	public native boolean getPavedOnly();
	public native void setPavedOnly(boolean active);
	
	public native void createCertificateForBundle(String bundlePath);
	
	public native void getWaypointsCache(double latitude, double longitude);
	
	public static native String getWaypointDetailsById(int nativeId, double latitude, double longitude, double distance);
	
	/** Search for waypoint like name. */
	public native String searchForWaypoints(String name, double latitude, double longitude);
	public static native void setUUID(String uuid);
	
	public static native String getWaypointRunwaysAndFrequencies(String id, int nativeId);
	
	/**
	 * Sends an empty Message whose what is always 0 to mapHandler, and does nothing when no
	 * handler has been set.
	 */
	private void sendToMap(int action) {
		if (mapHandler != null) {
			Message msg = new Message();
			msg.what = 0;
			mapHandler.sendMessage(msg);
		}
	}
	
	/**
	 * Calls the native setter directly on the caller's thread rather than through runOnGlThread.
	 */
	public void oglSetShowLabel(boolean active) {
		setShowLabel(active);
	}
	
	public void oglSetAirspaceOnElevation(final boolean active) {
		MapFragment.runOnGlThread(new Runnable() {
			@Override
			public void run() {
				setAirspaceOnElevation(active);
			}
		});
	}
	
	public void oglSetMinimumRunwayLength(final double length) {
		MapFragment.runOnGlThread(new Runnable() {
			@Override
			public void run() {
				setMinimumRunwayLength(length);
			}
		});
	}
	
	public void oglSetPavedOnly(final boolean active) {
		MapFragment.runOnGlThread(new Runnable() {
			@Override
			public void run() {
				setPavedOnly(active);
			}
		});
	}

	public void oglReloadMaps() {
		MapFragment.runOnGlThread(new Runnable() {
			@Override
			public void run() {
				reloadMaps();
			}
		});
	}

	public void oglSetBackgroundMode(final int mode) {
		MapFragment.runOnGlThread(new Runnable() {
			@Override
			public void run() {
				setBackgroundMode(mode);
			}
		});
	}

	public void oglSetStringUserDefault(final String key, final String value) {
		MapFragment.runOnGlThread(new Runnable() {
			@Override
			public void run() {
				setStringUserDefault(key, value);
			}
		});
	}

	public void oglSetUserDefault(final String key, final int value) {
		MapFragment.runOnGlThread(new Runnable() {
			@Override
			public void run() {
				setUserDefault(key, value);
			}
		});
	}

	public void oglSetBoolUserDefault(final String key, final boolean value) {
		MapFragment.runOnGlThread(new Runnable() {
			@Override
			public void run() {
				setBoolUserDefault(key, value);
			}
		});
	}

	public void oglSetAirspaceMask(final int mask) {
		MapFragment.runOnGlThread(new Runnable() {
			@Override
			public void run() {
				setAirspaceMask(mask);
			}
		});
	}

	public void oglSetAltitudeFilterFeet(final int feet) {
		MapFragment.runOnGlThread(new Runnable() {
			@Override
			public void run() {
				setAltitudeFilterFeet(feet);
			}
		});
	}

	public void oglSetAltitudeFilterMode(final int mode) {
		MapFragment.runOnGlThread(new Runnable() {
			@Override
			public void run() {
				setAltitudeFilterMode(mode);
			}
		});
	}

	public void oglSetWaypointActive(final int id, final boolean active) {
		MapFragment.runOnGlThread(new Runnable() {
			@Override
			public void run() {
				setWaypointActive(id, active);
			}
		});
	}

	/**
	 * Saves the path as the active map first, then tries to activate it by its native name on the
	 * GL thread. If the name is null, or no loaded map has that name, the path is marked pending
	 * so activateNewDownloadedMaps can retry it later.
	 */
	public void setAndSaveMapActiveByPath(final String path) {
		AirApplication.getMapStoreManager().getApp().saveActiveMap(path);
		String name = MapSourcePackage.getNatifName(path);
		if (name != null) {
			final String mapname = name;
			MapFragment.runOnGlThread(new Runnable() {
				@Override
				public void run() {
					if (!getInstance().setMapActiveByName(mapname, true)) {
						Log.d("TRACE", "marking as pending " + path);
						AirApplication.getMapStoreManager().getApp().markAsPendingMap(path);
					}
				}
			});
		} else {
			Log.d("TRACE", "marking as pending " + path);
			AirApplication.getMapStoreManager().getApp().markAsPendingMap(path);
		}
	}

	
	/**
	 * Passes the map reload to runOnGlThread before any activation task. Exceptions while reading
	 * or clearing the pending list are printed, and the remaining entries are skipped.
	 */
	public void activateNewDownloadedMaps() {
        Log.d("TRACE", "activate pending maps ");
		
		oglReloadMaps();

		try {
			String maps[] = AirApplication.getMapStoreManager().getApp().getPendingMaps();
			if (maps != null) {
				// The pending list is cleared before its entries are handed to
				// setAndSaveMapActiveByPath, so a path that still can't be found is marked pending
				// again, at once or from the GL thread once that task runs.
				AirApplication.getMapStoreManager().getApp().clearPendingMaps();
				for (int i = 0; i < maps.length; i++) {
					setAndSaveMapActiveByPath(maps[i]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	
	/**
	 * Follows the same reload-then-activate steps as setAndSaveMapActiveByPath, but saves nothing
	 * and tracks nothing as pending. A null native name or a name not in the list changes nothing.
	 */
	public void setMapActiveByPath(String path) {
		oglReloadMaps();
		final String natifName = MapSourcePackage.getNatifName(path);
		String msg = "Natif Name is "+natifName;
		
		MapFragment.runOnGlThread(new Runnable() {
			@Override
			public void run() {
				getInstance().setMapActiveByName(natifName, true);
			}
		});
	}
	
	/**
	 * Parses getMaps() as a JSON array of objects with a name field and activates the first entry
	 * whose name matches, using its position. Example: for [{name:A},{name:B}] and name B, i is 1
	 * and oglSetMapActive(1, active) is posted. Returns false for a null name, for no match, or on
	 * a parsing error, which is printed.
	 */
	public boolean setMapActiveByName(String name, boolean active) {
		if (name != null) {
			try {
				JSONArray array = new JSONArray(getMaps());
				
				for (int i = 0; i < array.length(); i++) {
					String mapName = array.getJSONObject(i).getString("name");
					if (name.equals(mapName)) {
						oglSetMapActive(i, active);
						return true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	public void oglSetMapActive(final int position, final boolean active) {
		MapFragment.runOnGlThread(new Runnable() {
			@Override
			public void run() {
				setMapActive(position, active);
			}
		});
	}
	
	public void oglMoveMap(final int src_index, final int dst_index) {
		MapFragment.runOnGlThread(new Runnable() {
			@Override
			public void run() {
				moveMap(src_index, dst_index);
			}
		});
	}
	
	/**
	 * Reads the collector and filter arrays stored by getWaypointsCache(ArrayList, ...), so they
	 * must be set first. A record with no position is always kept. Otherwise the first filter type
	 * matching its dbId decides, and the record is kept only if the button at the same index is
	 * on. Example: dbId 12, with ordinal 10 at index 3 and no earlier match, is kept only if
	 * filtersButtons[3] is on. A record that matches no filter type is dropped.
	 */
	public void addWaypoint(int nativeId, String ident, String name, int type, double latitude, double longitude, double height, int dbIdentifier) {
		WaypointRecord wp = new WaypointRecord(nativeId, ident, name, type, latitude, longitude, height, dbIdentifier);
		
		boolean add = false;
		if (wp.isNoPosition()) {
			add = true;
		} else {
			for (int i = 0; i < filterTypes.length; i++) {
				int ordinal = filterTypes[i].ordinal();
				// filter type 10 also covers the types 10 to 16
				if (
					(wp.dbId == ordinal) ||
					((ordinal == 10) && (wp.dbId >= 10) && (wp.dbId <= 16))
				) {
					if (filtersButtons[i].isFilterOn()) {
						add = true;
					}
					// Stops at the first matching filter type, so a later matching entry can't
					// overrule an earlier one that is switched off.
					break;
				}
			}
		}
		
		if (add) {
			collector.add(wp);
		}
	}
	
	/**
	 * Stores the list and filters for addWaypoint, then asks the native side for waypoints around
	 * the tracker's current point, which must not be null.
	 */
	public void getWaypointsCache(ArrayList collector,
			WaypointType[] filterTypes, ButtonFilterWaypoint[] filtersButtons) {
		this.collector = collector;
		this.filtersButtons = filtersButtons;
		this.filterTypes = filterTypes;
		
		
		GeoPoint point = AirApplication.getGpsTracker().currentPoint;
		getWaypointsCache(point.latitude, point.longitude);
	}
	
	/**
	 * Target for sendToMap; passing null stops the notifications.
	 */
	public void setMapHandler(Handler handler) {
		mapHandler = handler;
	}
}
