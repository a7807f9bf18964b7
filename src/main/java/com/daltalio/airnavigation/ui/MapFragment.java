/*
 * Runs the moving map: builds an OpenGL ES 2 surface driven by a native renderer, wires touch, GPS
 * and preference listeners to it, and fills a data bar with distance, ETE, ETA and bearing to the
 * current target. The surface view and the full-screen flag are static, so static helpers such as
 * runOnGlThread and requestRender reach whichever surface is live, and do nothing useful once it
 * is cleared. onCreateView creates the views, renderer and controllers that v(), w() and f() later
 * dereference, so it has to run first. v() attaches the message handler, timer and saved leg, w()
 * saves full-screen and pan mode and pauses the surface, and f() unregisters listeners and drops
 * references. The remaining methods open dialogs and fragments for routes, settings, sizes and the
 * map store.
 */
package com.daltalio.airnavigation.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.location.LocationListener;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.MapBaseActivity;
import com.daltalio.airnavigation.MapNatifRenderer;
import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.elevation.ElevationManager;
import com.daltalio.airnavigation.map.GeoPoint;
import com.daltalio.airnavigation.map.GeoPointKey;
import com.daltalio.airnavigation.tracking.GpsTracker;
import com.daltalio.airnavigation.jniwrapper.AirNavigationEnvironment;
import com.daltalio.airnavigation.jniwrapper.AirNavigationServices;
import com.daltalio.airnavigation.jniwrapper.FlightTracking;
import com.daltalio.airnavigation.jniwrapper.RouteManager;
import com.daltalio.airnavigation.loop.JniLoop;
import com.daltalio.airnavigation.mapsources.MapSourcePackage;
import com.daltalio.airnavigation.mapstore.StoreProduct;
import com.daltalio.airnavigation.mapstore.views.InstalledProductsFragment;
import com.daltalio.airnavigation.mapstore.views.MapStoreFragment;
import com.daltalio.airnavigation.popup.AnchoredPopup;
import com.daltalio.airnavigation.route.RouteListAdapter;
import com.daltalio.airnavigation.route.RouteMarker;
import com.daltalio.airnavigation.settings.AirspaceSettingsFragment;
import com.daltalio.airnavigation.settings.MainSettingsFragment;
import com.daltalio.airnavigation.settings.MapSettingsFragment;
import com.daltalio.airnavigation.settings.SettingsWidgetFragment;
import com.daltalio.airnavigation.settings.ToolsFragment;
import com.daltalio.airnavigation.settings.VisibilityCallback;
import com.daltalio.airnavigation.settings.WaypointsSettingsFragment;
import com.daltalio.airnavigation.units.GreatCircle;
import com.daltalio.airnavigation.units.IntPreferenceListener;
import com.daltalio.airnavigation.units.MapViewport;
import com.daltalio.airnavigation.units.PreferenceWatcher;
import com.daltalio.airnavigation.units.ViewportListener;
import com.daltalio.airnavigation.waypoints.Waypoint;
import com.daltalio.airnavigation.waypoints.WaypointListener;
import com.daltalio.airnavigation.waypoints.WaypointHost;
import com.daltalio.airnavigation.waypoints.WaypointRecord;
import com.daltalio.airnavigation.waypoints.search.OnNameSelectedListener;
import com.daltalio.airnavigation.waypoints.listing.SearchWaypointFragment;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapFragment extends Fragment implements VisibilityCallback,IntPreferenceListener, ViewportListener, OnNameSelectedListener {
    /**
     * Timer.schedule takes milliseconds, so the elevation update task first runs after 100 ms and
     * then every 10 s.
     */
    private static int initialDelay = 100;
    private static int period = 10000;
    /**
     * Assigned in onCreateView and set to null in f(); static helpers test it for null instead of
     * holding a fragment reference.
     */
    private static GLSurfaceView surfaceView = null;
    /**
     * Static, so the flag outlives a fragment instance; w() saves it under "isFullscreen" and v()
     * restores it.
     */
    private static boolean fullScreen = false;
    WaypointHost baseActivity;
    MapNatifRenderer renderer;

    LocationListener locationListener;
    Button showRouteButton;
    Timer updateTimer;
    MapViewport settingsManager;

    /**
     * When true, onCreateView hides the settings button and v() passes it to the toolbar
     * controller.
     */
    public boolean hideSettings = false;
    /**
     * Passed to every waypoint search fragment opened here, so a picked result comes back through
     * this fragment.
     */
    public final WaypointListener waypointCallback = new WaypointDetailsListener(this);

    View rootView = null;
    ToolbarController settingsButtonHelper;
    /**
     * Picks one of the EGL configurations in onCreateView; read from the "oglConfig" preference as
     * an enum ordinal.
     */
    GlPixelFormat renderMode = GlPixelFormat.OGL_DEFAULT;
    GpsTracker gpsTracker;
    TextView altitudeView, groundSpeedView, lonView, latView, distanceView, eteView, etaView, bearingView,
            trackView, waypointNameView, waypointIdView;
    ImageView  gpsStatusView;

    private TouchHandler touchHandler;
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;
    private MapMenuListener menuHost;
    Handler mapHandler;
    private boolean elevationGraphOn = true;
    CompassModeButton panModeController;
    private final boolean initialized = true;
    GeoPointKey trackData = null;
    /**
     * Gates the target fields in updateFlightData; set by directTo and setWaypoint, cleared by
     * clearLeg.
     */
    boolean directToActive = false;
    public GeoPoint directTo = new GeoPoint();
    /**
     * Long.MAX_VALUE is what clearLeg stores for no leg; updateFlightData overwrites it with
     * metres on every call.
     */
    long distanceToTarget = Long.MAX_VALUE;
    RouteMarker routeListener = new EmptyRouteListener(this);


    ElevationManager elevationProfile = null;

    /**
     * Locale.US keeps the ETA digits and 24-hour layout the same whatever the device locale is.
     */
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
    /**
     * Kept apart from fullScreen so syncFullScreen can tell when the two have drifted and apply
     * the layout again.
     */
    private boolean fullScreenPending = false;





    public static GLSurfaceView getSurfaceView() {
        return surfaceView;
    }

    /**
     * True only between onCreateView assigning the surface and f() clearing it.
     */
    public static boolean isSurfaceAvailable() {
        return surfaceView != null;
    }

    /**
     * queueEvent runs the task on the GL render thread; with no surface the task runs at once on
     * the caller's thread, so tasks have to work on either.
     */
    public static void runOnGlThread(Runnable task) {
        if (surfaceView != null) {
            surfaceView.queueEvent(task);
        } else {
            task.run();
        }
    }

    @Override
    public final void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
    }

    /**
     * Sets up the live map: attaches a new message handler, resumes the surface, restores the
     * saved full-screen and pan mode, starts the timer and native service, and rebuilds the target
     * leg from RouteManager.
     */
    @Override
    public final void v() {
        super.v();
        AirNavigationEnvironment env = AirNavigationEnvironment.getInstance();
        mapHandler = new MapMessageHandler(this);
        env.setMapHandler(mapHandler);
        renderer.requestFrame();
        surfaceView.onResume();
        Activity activity = getActivity();
        SharedPreferences fullScreenSettings = activity.getSharedPreferences("MapFragment", 0);
        if (fullScreenSettings != null) {
            // With fast set, applyFullScreen forces full screen on in the wide layout whatever was
            // saved; the narrow layout applies the saved value.
            applyFullScreen(fullScreenSettings.getBoolean("isFullscreen", false), true);
            panModeController.setMode(fullScreenSettings.getInt("panMode", 1));
        }
        SharedPreferences mapSettings = activity.getSharedPreferences("MapSettings", 0);
        // Without the preferences the graph counts as on, matching the field's default.
        elevationGraphOn = mapSettings != null ? mapSettings.getBoolean("ShowElevationGraph", true) : true;
        AirApplication.getWaypointSearch().setCallback(this);
        AirApplication.ensureReady();
        FlightTracking.recordingWidget = (ImageView) rootView.findViewById(R.id.recStatus);
        // startUpdateTimer creates a timer only when the elevation graph flag read just above is
        // on.
        startUpdateTimer();
        JniLoop.initialize();
        renderer.requestRedraw();
        settingsButtonHelper.updateEditVisibility(hideSettings);
        AirNavigationServices.startService();
        // A bad waypoint record or JSON error only logs here, leaving the leg as it was.
        try {
            int goingToIndex = RouteManager.getGoingTo();
            // An index of -1 means no target, so the leg bar is cleared instead.
            if (goingToIndex != -1) {
                String to = RouteManager.getWaypoint(goingToIndex);
                Waypoint wp = Waypoint.fromJson(new JSONObject(to));
                directTo(wp.longitude, wp.latitude, wp.waypointId, wp.name);
            } else {
                clearLeg();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        getActivity().getApplication();
        // Downloads are refreshed first, then any maps that finished downloading are activated in
        // the environment.
        AirApplication.getMapStoreManager().refreshDownloads();
        AirNavigationEnvironment.getInstance().activateNewDownloadedMaps();
    }


    public final void setFreeMode() {
        panModeController.setFreeMode();
    }

    public final void setAirplaneMode() {
        panModeController.setAirplaneMode();
    }

    public final void setNorthMode() {
        panModeController.setNorthMode();
    }

    /**
     * Stores the flag and stops or restarts the timer so the periodic update runs only while the
     * graph is shown.
     */
    private void setElevationGraph(boolean on) {
        elevationGraphOn = on;
        if (on == false) {
            stopUpdateTimer();
            return;
        } else
            startUpdateTimer();
    }

    /**
     * Cancels any earlier timer first, so calling this twice never leaves two timers running.
     */
    private void startUpdateTimer() {
        stopUpdateTimer();
        if (elevationGraphOn) {
            updateTimer = new Timer();
            updateTimer.schedule(new UpdateTimerTask(this), initialDelay, period);
        }
    }

    /**
     * Timer.cancel has no further effect on a timer already cancelled, so repeated calls do no
     * harm.
     */
    private void stopUpdateTimer() {
        if (updateTimer != null)
            updateTimer.cancel();
    }

    /**
     * The listener is kept in a field because SharedPreferences holds registered listeners weakly;
     * a local one could be collected and stop firing.
     */
    private void registerPreferenceListener(boolean on) {
        SharedPreferences prefs = getActivity().getSharedPreferences("MapSettings", 0);
        if (on) {
            preferenceListener = new PreferenceChangeListener(this);
            prefs.registerOnSharedPreferenceChangeListener(preferenceListener);
        } else {
            if (preferenceListener != null) {
                prefs.unregisterOnSharedPreferenceChangeListener(preferenceListener);
                preferenceListener = null;
            }
        }
    }

    /**
     * Undoes what v() attached: the environment handler, the timer and the elevation target, then
     * saves full-screen and pan mode and pauses the surface.
     */
    @Override
    public final void w() {
        // Taken before the toggle below, so the value saved is the user's own choice, not the
        // forced full screen.
        boolean wasFullScreen = fullScreen;
        if (!fullScreen)
            toggleFullScreen();
        AirNavigationEnvironment.getInstance().setMapHandler(null);
        mapHandler = null;
        stopUpdateTimer();
        // Same monitor as the synchronized elevation methods, so the profile cannot be destroyed
        // while its target is cleared.
        synchronized (this) {
            if (elevationProfile != null) {
                elevationProfile.clearTarget();
            }
        }
        AirApplication.getWaypointSearch().setCallback((OnNameSelectedListener) null);
        SharedPreferences preferences;
        Activity activity;
        activity = getActivity();
        // Settings are saved only once the renderer exists, so a fragment whose view was never
        // built writes nothing.
        if (renderer != null && directTo != null) {
            preferences = activity.getSharedPreferences("MapFragment", 0);
            SharedPreferences.Editor editor;
            editor = preferences.edit();
            if (editor != null) {
                editor.putBoolean("isFullscreen", wasFullScreen);
                editor.putInt("panMode", panModeController.getMode());
                editor.commit();
            }
        }
        surfaceView.onPause();
        super.w();
        if (renderer != null) {
            renderer.resetView();
        }
    }

    /**
     * Unregisters in the reverse of onCreateView and clears every view reference, so the next
     * onCreateView inflates a fresh layout.
     */
    @Override
    public final void f() {
        registerPreferenceListener(false);
        settingsManager.removeViewportListener(this);
        renderer.clearMapListener();
        AirApplication.getFlightRecorder().release();
        if (gpsTracker != null) {
            gpsTracker.removeListener(locationListener);
            gpsTracker = null;
        }
        if (settingsButtonHelper != null) {
            settingsButtonHelper.release();
            settingsButtonHelper = null;
        }
        panModeController.detach();
        PreferenceWatcher watcher = AirApplication.getSettings();
        watcher.removeListener("allowManualRotation", touchHandler);
        watcher.removeListener("units", this);
        touchHandler = null;
        surfaceView.setOnTouchListener(null);
        // From here on runOnGlThread runs tasks inline and requestRender does nothing.
        surfaceView = null;
        menuHost = null;
        baseActivity = null;
        settingsManager = null;
        rootView = null;
        super.f();
    }

    /**
     * Builds the map view once and reuses it: a kept root view is moved out of its old parent and
     * returned without any setup running again.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != container) {
                if (parent != null)
                    parent.removeView(rootView);
            }
            setLoadingVisible(false);
            return rootView;
        }
        rootView = inflater.inflate(R.layout.airplane_map, container, false);
        settingsManager = AirApplication.getMapViewport();
        surfaceView = (GLSurfaceView) rootView.findViewById(R.id.surfaceView1);
        PreferenceWatcher watcher = AirApplication.getSettings();
        watcher.addListener("units", this);
        // Asks GLSurfaceView to keep the GL context, and with it uploaded textures, when the
        // surface is paused.
        surfaceView.setPreserveEGLContextOnPause(true);
        SharedPreferences prefs = getActivity().getSharedPreferences("MapFragment", 0);
        if (prefs != null) {
            try {
                int rm = prefs.getInt("oglConfig", GlPixelFormat.OGL_DEFAULT.ordinal());
                // Out-of-range ordinals keep the default; a negative one throws
                // ArrayIndexOutOfBoundsException, and the catch falls back to OGL_DEFAULT too.
                if (rm < GlPixelFormat.values().length)
                    renderMode = GlPixelFormat.values()[rm];
            } catch (Exception exc) {
                renderMode = GlPixelFormat.OGL_DEFAULT;
            }
        }
        // Client version and config chooser must be set before setRenderer, which starts the GL
        // thread.
        surfaceView.setEGLContextClientVersion(2);
        // Arguments are red, green, blue, alpha, depth and stencil bits: the default is 24-bit
        // colour with no alpha, OGL_888 adds alpha and a 24-bit depth buffer, OGL_565 uses 16-bit
        // colour.
        switch (renderMode) {
            case OGL_DEFAULT:
                surfaceView.setEGLConfigChooser(8, 8, 8, 0, 16, 8);
                break;
            case OGL_888:
                surfaceView.setEGLConfigChooser(8, 8, 8, 8, 24, 8);
                break;
            case OGL_565:
                surfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
                break;
            default:
                break;
        }
        boolean hideSet = hideSettings;
        renderer = new MapNatifRenderer();
        renderer.setMapListener(this);
        surfaceView.setRenderer(renderer);
        settingsManager.addViewportListener(this);
        touchHandler = new TouchHandler(settingsManager, settingsManager, surfaceView);
        watcher.addListener("allowManualRotation", touchHandler);
        surfaceView.setOnTouchListener(touchHandler);
        gpsTracker = AirApplication.getGpsTracker();
        showRouteButton = (Button) rootView.findViewById(R.id.buttonShowRoute);
        ImageButton orientationButton = (ImageButton) rootView.findViewById(R.id.buttonPanMode);
        panModeController = new CompassModeButton(orientationButton, renderer);
        boolean wide = DialogFragmentBase.isWideLayout();
        // The settings button is hidden on wide layouts or when hideSettings is set.
        rootView.findViewById(R.id.buttonTheSettings).setVisibility(wide || hideSettings ? View.GONE : View.VISIBLE);
        ImageButton buttonhide = (ImageButton) rootView.findViewById(R.id.buttonTheSettings);
        settingsButtonHelper = new ToolbarController(getActivity(), buttonhide,rootView,
                new MapControlsAdapter(this));
        altitudeView = (TextView) rootView.findViewById(R.id.alt_msl);
        groundSpeedView = (TextView) rootView.findViewById(R.id.gs_value);
        lonView = (TextView) rootView.findViewById(R.id.lon);
        latView = (TextView) rootView.findViewById(R.id.lat);
        distanceView = (TextView) rootView.findViewById(R.id.dis);
        eteView = (TextView) rootView.findViewById(R.id.ete);
        etaView = (TextView) rootView.findViewById(R.id.eta);
        bearingView = (TextView) rootView.findViewById(R.id.brg);
        trackView = (TextView) rootView.findViewById(R.id.trk);
        waypointNameView = (TextView) rootView.findViewById(R.id.waypoint_name);
        waypointIdView = (TextView) rootView.findViewById(R.id.waypoint_id);
        gpsStatusView = (ImageView) rootView.findViewById(R.id.gpsStatus);
        locationListener = new MapLocationListener(this);
        // Fields show "-" before the GPS listener is attached, so stale text never shows before
        // the first fix.
        clearDataFields();
        gpsTracker.addListener(locationListener);
        AirApplication.getFlightRecorder().bindViews(rootView);
        a(false);
        registerPreferenceListener(true);
        menuHost = (MapBaseActivity) getActivity();
        baseActivity = (MapBaseActivity) getActivity();
        setLoadingVisible(false);
        // The native configuration wins: its value overwrites the stored ShowElevationGraph
        // preference and onChanged applies it straight away.
        boolean OnByConfig = 1 == MapNatifRenderer.nativeIsElevationGraphVisibleOnConfig();
        Log.d("TRACE", ">>>>>>>>>Elevation from config: " + OnByConfig);
        getActivity().getApplicationContext()
                .getSharedPreferences("MapSettings", 0)
                .edit().putBoolean("ShowElevationGraph", OnByConfig)
                .commit();
        onChanged(OnByConfig);
        return rootView;
    }

    @Override
    public final void onIntChanged(String key, int value) {
        if ("units".equals(key)) {
            // The formatter may hear of the change after this listener, so it gets the new unit first.
            settingsManager.settings.onIntChanged(key, value);
            updateFlightData();
        }
    }

    @Override
    public final void onNameSelected(String name) {
        AirApplication.showFragment(SearchWaypointFragment.newForCountry(waypointCallback, name));
    }

    @Override
    public final void onQuerySubmitted(String query) {
        AirApplication.showFragment(SearchWaypointFragment.newForKeyword(waypointCallback, query));
    }

    public final void showNearbyWaypoints() {
        AirApplication.showFragment(AirApplication.getWaypointSearch().openNearby(waypointCallback));
    }

    /**
     * Resets the leg state and hides the leg icon; MAX_VALUE stands for no distance yet.
     */
    private void clearLeg() {
        directToActive = false;
        distanceToTarget = Long.MAX_VALUE;
        updateLayout(false, false);
        rootView.findViewById(R.id.legType).setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the direct leg icon, stores the target's label and name, marks the leg active and
     * recomputes the data bar and elevation; rootView must exist, so this follows onCreateView.
     */
    public final void directTo(double lon, double lat, String identifier, String fullName) {
        Log.d("TRACE", "MapFragment.mapDirectTo(double lon, double lat, String identifier, String fullName)");
        updateLayout(true, true);
        rootView.findViewById(R.id.legType).setVisibility(View.VISIBLE);
        directTo.latitude = lon;
        directTo.longitude = lat;
        ((ImageView) rootView.findViewById(R.id.legType)).setImageResource(R.drawable.direct_leg);
        directTo.label = identifier;
        directTo.description = fullName;
        directToActive = true;
        updateFlightData();
        refreshElevation();
    }

    private void showWaypointLeg() {
        rootView.findViewById(R.id.legType).setVisibility(View.VISIBLE);
        ((ImageView) rootView.findViewById(R.id.legType)).setImageResource(R.drawable.waypoint_leg);
    }

    /**
     * Synchronized and posted to the UI thread; the current fullScreen value is handed to the
     * updater when the task is built, not when it runs.
     */
    private synchronized void updateLayout(boolean useJustProvidedValue, boolean directToActiveOnlyIfGlobal) {
        Activity activity = getActivity();
        activity.runOnUiThread(new WaypointBarUpdater(this).configure(fullScreen, useJustProvidedValue,directToActiveOnlyIfGlobal));
    }

    /**
     * The leg icon changes here, while the native route code takes the new next waypoint.
     */
    public final void assignNextWaypoint(double lon, double lat) {
        showWaypointLeg();
        RouteManager.oglAssignNextWaypoint(lon, lat);
    }

    /**
     * Same steps as directTo, but with the waypoint leg icon, and the target taken from a Waypoint
     * record.
     */
    public final void setWaypoint(Waypoint w) {
        showWaypointLeg();
        directTo.latitude = w.longitude;
        directTo.longitude = w.latitude;
        directTo.label = w.waypointId;
        directTo.description = w.name;
        ((ImageView) rootView.findViewById(R.id.legType)).setImageResource(R.drawable.waypoint_leg);
        directToActive = true;
        updateFlightData();
        refreshElevation();
    }


    /**
     * Resets the numeric fields to "-" and the GPS icon to zero accuracy; position and waypoint
     * name fields keep their text.
     */
    final void clearDataFields() {
        groundSpeedView.setText("-");
        altitudeView.setText("-");
        trackView.setText("-");
        distanceView.setText("-");
        eteView.setText("-");
        etaView.setText("-");
        bearingView.setText("-");
        gpsStatusView.setImageResource(R.drawable.acc_0);

    }

    /**
     * Returns early before onCreateView or after f() has cleared the tracker; with no fix the
     * target fields keep their last text.
     */
    final void updateFlightData() {
        if (renderer == null)
            return;
        if (gpsTracker == null)
            return;
        float speed;
        long distance;
        distanceToTarget = (long) GreatCircle.haversineMeters(gpsTracker.currentPoint.latitude, gpsTracker.currentPoint.longitude,
                directTo.latitude, directTo.longitude);
        if (directToActive && distanceView != null && settingsManager != null) {
            waypointIdView.setText(directTo.label);
            waypointNameView.setText(directTo.description);
            if (gpsTracker.hasFix) {
                distance = distanceToTarget;
                distanceView.setText(settingsManager.settings.formatDistance(distance));
                speed = gpsTracker.getSpeed();
                if (speed != 0) {
                    // The quotient is used as whole seconds: 9000 m at speed 50 gives d = 180, so
                    // minutes 3 and seconds 0 and ETE shows "3:00"; 3725 gives "1:02:05".
                    long d = (long) (distance / speed);
                    long minutes = d / 60;
                    long seconds = d % 60;
                    long hrs = minutes / 60;
                    minutes = minutes % 60;
                    Date now1 = new Date();
                    now1.setTime(now1.getTime() + d * 1000);
                    String eta = timeFormat.format(now1);
                    // At 24 hours ETE is still shown; from 25 hours the fields show "-" since hrs
                    // holds whole hours.
                    if (hrs <= 24) {
                        if (hrs != 0) {
                            eteView.setText(String.format("%d:%02d:%02d", hrs, minutes, seconds));
                            etaView.setText(eta);
                        } else if (minutes != 0) {
                            eteView.setText(String.format("%d:%02d", minutes, seconds));
                            etaView.setText(eta);
                        } else {
                            eteView.setText(String.format("00:%02d", seconds));
                            etaView.setText(eta);
                        }
                    } else {
                        eteView.setText("-");
                        etaView.setText("-");
                    }
                } else {
                    eteView.setText("-");
                    etaView.setText("-");
                }
                double brg = GreatCircle.bearingTo(new GeoPoint(gpsTracker.currentPoint.latitude, gpsTracker.currentPoint.longitude), directTo);
                // Declination is subtracted for magnetic bearings; 5 true with declination 10
                // gives -5, and adding 360 makes it 355.
                if (settingsManager.settings.useMagneticNorth()) {
                    brg = brg - gpsTracker.magneticDeclination;
                }
                if (brg < 0) {
                    brg = brg + 360;
                }
                // Maps exactly 360 back to 0; the int cast then truncates, so 359.7 shows as 359.
                brg = brg % 360;
                bearingView.setText(String.format("%d\u00b0", (int) brg));
            }
        }
    }

    /**
     * confirmClearRoute may only open a dialog and return, so the direct route to the airport is
     * requested before the user chooses in it.
     */
    public final void directToNearestAirport() {
        WaypointRecord nearest = AirApplication.findNearestAirport(gpsTracker.currentPoint);
        if (nearest != null) {
            confirmClearRoute();
            ((MapBaseActivity) getActivity()).directRouteTo(nearest.longitude, nearest.latitude, nearest.name, nearest.ident, true, null);
        } else {
            AirApplication.showToast("No airport available next to your position", Toast.LENGTH_LONG);
        }
    }

    public final void openSettingsDialog() {
        AirApplication.showFragment(MainSettingsFragment.newInstance(menuHost));
    }

    /**
     * The map listener and state adapter are attached before the fragment is bound to the
     * activity.
     */
    public final void openMapSettings() {
        MapSettingsFragment settingsFragment = MapSettingsFragment.newInstance();
        settingsFragment.setMapListener(this);
        settingsFragment.setSettingsListener(new MapStateAdapter(this));
        settingsFragment.bindActivity(getActivity());
    }

    /**
     * Static, so these four openers need no fragment instance; each shows the fragment its body
     * creates.
     */
    public static void showNavaidInfo() {
        AirApplication.showFragment(ToolsFragment.create());
    }

    public static void showAirportInfo() {
        AirApplication.showFragment(AirspaceSettingsFragment.newInstance());
    }

    public static void showFrequencyInfo() {
        AirApplication.showFragment(SettingsWidgetFragment.newInstance());
    }

    public static void showObstacleInfo() {
        AirApplication.showFragment(WaypointsSettingsFragment.newInstance());
    }

    /**
     * In the wide layout it resizes panels by weight and tells the native renderer how tall the
     * data bars are; in the narrow layout it posts FullscreenRunnable to the UI thread.
     */
    private void applyFullScreen(boolean enabled, boolean fast) {
        final double DEFAULT_DATA_BAR_HIGHT = 118;
        // Both flags get the same value here; only the wide fast path below changes fullScreen
        // again, which syncFullScreen later notices.
        fullScreenPending = enabled;
        fullScreen = enabled;
        if (DialogFragmentBase.isWideLayout()) {
            if (fast) {
                fullScreen = true;
                enabled = true;
            }
            setViewVisible(R.id.linear_tools, !enabled);
            setViewVisible(R.id.lon, enabled);
            setViewVisible(R.id.lat, enabled);
            // The map fills the whole weight in full screen, or 65 in portrait and 70 in
            // landscape; the zero dimension follows the layout's direction.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (enabled)
                    getActivity().findViewById(R.id.mapFragment).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, (float) 100));
                else
                    getActivity().findViewById(R.id.mapFragment).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, (float) 65));
            } else {
                if (enabled)
                    getActivity().findViewById(R.id.mapFragment).setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, (float) 100));
                else
                    getActivity().findViewById(R.id.mapFragment).setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, (float) 70));
            }
            double hight = 0;
            if (getActivity().findViewById(R.id.map_bottom_bar_data) != null) {
                hight = getActivity().findViewById(R.id.map_bottom_bar_data).getHeight();
            }
            // A height of 0 means the bar is not laid out yet, so 118 is sent instead.
            if ((int) hight == 0) {
                hight = DEFAULT_DATA_BAR_HIGHT;
            }
            MapNatifRenderer.nativeSetBottomDataBarHeight(hight);
            // The top bar height is sent only when leaving full screen while the waypoint bar is
            // visible.
            if (!enabled) {
                View loc = getActivity().findViewById(R.id.map_bottom_bar_WP);
                if (loc != null && loc.getVisibility() == View.VISIBLE) {
                    if (loc.getHeight() != 0) {
                        MapNatifRenderer.nativeSetTopDataBarHeight(loc.getHeight());
                    } else
                        MapNatifRenderer.nativeSetTopDataBarHeight(DEFAULT_DATA_BAR_HIGHT);

                }
            }
        } else {
            FullscreenRunnable fsr = new FullscreenRunnable(this).setFullscreen(enabled);
            getActivity().runOnUiThread(fsr);
        }
    }

    /**
     * E.g. v() on a wide layout with saved false leaves pending false and fullScreen true, so the
     * first call here posts the delayed layout.
     */
    public final void syncFullScreen() {
        if (fullScreenPending != fullScreen) {
            fullScreenPending = fullScreen;
            getActivity().runOnUiThread(new SafeDelayedRunnable(this));
        }
    }

    public final void toggleFullScreen() {
        applyFullScreen(!fullScreen, false);
    }

    // Used by the package's runnables to show or hide the bottom bar.
    static void setBottomBarVisible(MapFragment fragment, boolean visible) {
        fragment.setViewVisible(R.id.mapBottomBar, visible);
    }

    /**
     * Searches the activity's views, not just this fragment's; a missing id is ignored, and hiding
     * uses GONE so the space is freed.
     */
    private void setViewVisible(int id, boolean on) {
        View view = getActivity().findViewById(id);
        if (view != null)
            view.setVisibility(on ? View.VISIBLE : View.GONE);
    }

    /**
     * Lists saved routes by name in a cancelable, untitled dialog; picking or deleting is handled
     * by the attached listeners.
     */
    public final void showRouteList() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_background);
        dialog.setContentView(R.layout.airplane_listroute);
        dialog.setTitle("List of Routes");
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        final ListView view = (ListView) dialog.findViewById(R.id.listRoute);
        if (view != null) {
            String str = RouteManager.getRoutes();
            LinkedList<String> items = new LinkedList<String>();
            if (str != null)
                try {
                    // The route list is a URI-encoded JSON array of URIs; an entry ending in
                    // "routes/Alpha" is shown as "Alpha".
                    JSONArray r = new JSONArray(Uri.decode(str));
                    for (int i = 0; i < r.length(); i++) {
                        Uri t = Uri.parse(r.getString(i));
                        items.add(t.getLastPathSegment());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            Collections.sort(items);
            RouteListAdapter adapter = new RouteListAdapter(getActivity(), items);
            adapter.setSelectionListener(new RouteNameCallback(this, adapter));
            view.setAdapter(adapter);
            view.setOnItemClickListener(new RouteItemClickListener(this, dialog));
        }
        dialog.show();
    }

    /**
     * The dialog cannot be cancelled by back or outside touch; only Yes deletes the route.
     */
    public final void confirmDeleteRoute(final RouteListAdapter adapter, final String routeName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        CancelDialogListener cancelListener = new CancelDialogListener(this);
        DeleteRouteListener deleteListener = new DeleteRouteListener(this, routeName, adapter);
        builder.setMessage("Do you want to delete this route?").setCancelable(false)
                .setPositiveButton("Yes", deleteListener)
                .setNegativeButton("No", cancelListener);
        AlertDialog alert = builder.create();
        alert.show();
    }

    // Loads a saved route and, on the GL thread, targets its best waypoint.
    static void loadRoute(final MapFragment fragment, String routeName) {
        RouteManager.load(routeName);
        // The load is queued on the GL thread, so the best target is looked up there, after it.
        runOnGlThread(new Runnable() {
            @Override
            public void run() {
                int bestTarget = RouteManager.findBestTargetWaypoint();
                // Only an index above zero retargets; zero or a negative result leaves the target
                // as it was.
                if (bestTarget > 0) {
                    new TargetWaypointRunnable(fragment, bestTarget).run();
                }
            }
        });
    }

    @Override
    public final void q() {
    }

    /**
     * Free mode comes first so the pan controller does not pull the view back; the runnable takes
     * latitude before longitude.
     */
    public final void centerOn(final double lon, final double lat) {
        panModeController.setFreeMode();
        runOnGlThread(new CenterOnRunnable(this,lat,lon));
    }

    @Override
    public final void onCreateOptionsMenu(final Menu menu,final MenuInflater inflater) {
        inflater.inflate(R.menu.flight_recorder, menu);
    }

    public static void toggleFlightRecorder() {
        AirApplication.getFlightRecorder().toggleVisibility();
    }

    /**
     * The show-route button is hidden at once; with an app chart showing, the user picks in a
     * dialog, otherwise the route is cleared straight away.
     */
    public final void confirmClearRoute() {
        showRouteButton.setVisibility(View.GONE);
        if (MapSourcePackage.isShowingAppChart()) {
            Dialog chartMessage = new Dialog(getActivity());
            chartMessage.setContentView(R.layout.popup_clear);
            chartMessage.setTitle("Clear:");
            Button clearAll = (Button) chartMessage.findViewById(R.id.clearAll);
            clearAll.setOnClickListener(new DismissAndResetListener(this, chartMessage));
            Button clearJustRoute = (Button) chartMessage.findViewById(R.id.clearAppChart);
            clearJustRoute.setOnClickListener(new DismissAndRunListener(this, chartMessage));
            chartMessage.show();
        } else
            clearRouteNow();
    }

    /**
     * Clears the native route, the leg bar and the app chart, then refreshes the elevation graph.
     */
    final void clearRouteNow() {
        RouteManager.oglClearRoute();
        clearLeg();
        MapSourcePackage.clearAppChart();
        refreshElevation();
    }

    static void clearAppChart() {
        MapSourcePackage.clearAppChart();
    }

    public final void toggleEditMode() {
        // Mode 0 is editing, so editing is turned on when the mode reads non-zero, and off otherwise.
        RouteManager.oglSetEditingMode(MapNatifRenderer.nativeGetMovingMapMode() != 0);
        refreshElevation();
    }

    public final void openMapStore() {
        AirApplication.getMapStoreManager();
        j().d();
        AirApplication.showFragment(InstalledProductsFragment.newSelectionInstance());
    }

    /**
     * Opens a popup with six scale sliders; listeners are set before progress, so each setProgress
     * call can fire its listener with fromUser false.
     */
    public final void showSizeSettings() {
        AnchoredPopup popup = new AnchoredPopup(getActivity(), R.layout.map_items_size_settings_popup);
        ImageButton close = (ImageButton) popup.findView(R.id.close);
        close.setOnClickListener(new DismissClickListener(this, popup));
        SeekBar sb = (SeekBar) popup.findView(R.id.aircraftSize);
        sb.setOnSeekBarChangeListener(new AircraftScaleListener(this, sb));
        sb = (SeekBar) popup.findView(R.id.runwaySize);
        sb.setOnSeekBarChangeListener(new RunwayScaleListener(this, sb));
        sb = (SeekBar) popup.findView(R.id.waypointSize);
        sb.setOnSeekBarChangeListener(new WaypointScaleListener(this, sb));
        sb = (SeekBar) popup.findView(R.id.airspaceSize);
        sb.setOnSeekBarChangeListener(new AirspaceScaleListener(this, sb));
        sb = (SeekBar) popup.findView(R.id.toponymeSize);
        sb.setOnSeekBarChangeListener(new ToponymScaleListener(this, sb));
        sb = (SeekBar) popup.findView(R.id.vectorLabelSize);
        sb.setOnSeekBarChangeListener(new VectorLabelScaleListener(this, sb));
        SeekBar runway = (SeekBar) popup.findView(R.id.runwaySize);
        SeekBar aircraft = (SeekBar) popup.findView(R.id.aircraftSize);
        SeekBar wp = (SeekBar) popup.findView(R.id.waypointSize);
        SeekBar airspace = (SeekBar) popup.findView(R.id.airspaceSize);
        SeekBar vectorLabelSize = (SeekBar) popup.findView(R.id.vectorLabelSize);
        // Each factor maps a scale onto its slider: a runway scale of 0.5 times 40 gives progress
        // 20, while waypoint and toponym scales use 10.
        runway.setProgress((int) (AirNavigationEnvironment.getRunwayScale() * 40.0));
        aircraft.setProgress((int) (AirNavigationEnvironment.getAircraftScale() * 20.0));
        wp.setProgress((int) (AirNavigationEnvironment.getWaypointScale() * 10.0));
        airspace.setProgress((int) (AirNavigationEnvironment.getAirspaceScale() * 20.0));
        vectorLabelSize.setProgress((int) (AirNavigationEnvironment.getVectorLabelScale() * 40.0));
        // The airspace slider and its label are shown only while labels are on.
        int visFlag = AirNavigationEnvironment.getInstance().getShowLabel() ? View.VISIBLE : View.GONE;
        airspace.setVisibility(visFlag);
        popup.findView(R.id.airspaceSizeLabel).setVisibility(visFlag);
        SeekBar toponimeSize = (SeekBar) popup.findView(R.id.toponymeSize);
        toponimeSize.setProgress((int) (AirNavigationEnvironment.getToponymScale() * 10.0));
        popup.showAt(surfaceView, 0, 0);
    }

    /**
     * The download listener is set before the store opens; narrow layouts show the store from the
     * calling dialog, wide ones on their own.
     */
    public final void openMapDownloads(DialogFragmentBase parent) {
        StoreProduct.downloadListener = new MapDownloadListener(this);
        MapStoreFragment store = MapStoreFragment.newInstance();
        if(!DialogFragmentBase.isWideLayout()){
        	AirApplication.showFragmentFrom(parent, store);
        }else{
        	AirApplication.showFragment(store);
        }
    }

    /**
     * Each recognised id runs its action and reports handled; an unknown id returns false, and
     * actions needing menuHost do nothing once it is released.
     */
    @Override
    public final boolean a(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.listRoute:
                showRouteList();
                break;
            case R.id.full_screen:
                if (menuHost != null)
                    menuHost.refreshMapView();
                break;
            case R.id.map_settings:
                if (menuHost != null)
                    menuHost.zoomOut();
                break;
            case R.id.settings:
                if (menuHost != null)
                    menuHost.zoomIn();
                break;
            case R.id.toggleEditMode:
                toggleEditMode();
                break;
            case R.id.nearbyWP:
                showNearbyWaypoints();
                break;
            case R.id.clearRoute:
                confirmClearRoute();
                break;
            case R.id.flight_recorder:
                AirApplication.getFlightRecorder().toggleVisibility();
                break;
            default:
                handled = false;
        }
        return handled;
    }

    /**
     * On maps to background mode 0 and off to mode 1.
     */
    @Override
    public final void onToggled(boolean on) {
        AirNavigationEnvironment.getInstance().oglSetBackgroundMode(on ? 0 : 1);
    }

    /**
     * Saves the profile's scale to the "Elevation" preferences, then drops it so it cannot be used
     * again.
     */
    private synchronized void saveElevationData() {
        if (elevationProfile != null) {
            elevationProfile.saveScaleAndDestroy(getActivity().getSharedPreferences("Elevation", 0));
            elevationProfile = null;
        }
    }

    /**
     * Does nothing while the graph is off or the view is gone.
     */
    public final void refreshElevation() {
        if (!elevationGraphOn)
            return;
        if (rootView == null)
            return;
        syncElevation();
        synchronized (this) {
            ElevationManager profile = elevationProfile;
        }
    }

    private synchronized  void syncElevation(){

    }

    /**
     * Hiding stops the timer, saves the profile and removes the padding under the data bar;
     * showing does the reverse; the native graph is told 1 or 0 either way.
     */
    @Override
    public final void onChanged(boolean visible) {
        if (!visible) {
            setElevationGraph(false);
            saveElevationData();
            rootView.findViewById(R.id.dataBarPadding).setVisibility(View.GONE);
        } else {
            syncElevation();
            setElevationGraph(true);
            rootView.findViewById(R.id.dataBarPadding).setVisibility(View.VISIBLE);
        }
        MapNatifRenderer.nativeSetVisibleElevationGraph(visible ? 1 : 0);
    }

    /**
     * INVISIBLE keeps the bar's space so the layout does not shift; nothing happens before the
     * view exists.
     */
    public final void setLoadingVisible(boolean visible) {
        if (rootView == null)
            return;
        rootView.findViewById(R.id.loadingBar).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Does nothing without a surface; any exception from the surface is only logged.
     */
    public static void requestRender() {
        try {
            if (surfaceView != null) {
                surfaceView.requestRender();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Menu actions test menuHost for null, so after this they do nothing.
     */
    public final void releaseMenuHost() {
        menuHost = null;
    }

    public final void releaseHost() {
        baseActivity = null;
    }

}
