/*
 * Static Java front end to a native route engine. Most public wrappers with the ogl prefix post
 * the matching native call to the map's GL thread through MapFragment.runOnGlThread, so they
 * return before the work is done. oglGetRoute, oglGetRouteName and isEditing instead call native
 * code directly on the caller's thread. Listeners kept in a shared static set are handed the
 * current editing mode whenever onJniEditModeChanged is called. mapDirectTo chains several posted
 * calls to replace the current route with a two-point route from the GPS position, and
 * buildWaypoint produces the waypoint JSON strings it adds.
 */
package com.daltalio.airnavigation.jniwrapper;

import android.util.Log;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.MapNatifRenderer;
import com.daltalio.airnavigation.map.GeoPoint;
import com.daltalio.airnavigation.route.Route;
import com.daltalio.airnavigation.ui.MapFragment;

import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouteManager {
    /**
     * Static set shared by every caller: a listener added twice is kept once and stays referenced
     * until removed, and notification follows hash order, not registration order.
     */
    static HashSet listeners = new HashSet<OnRouteManagerListener>();

    public interface OnRouteManagerListener {
        /**
         * Called when the route editing mode changes.
         * @param mode
         */
        public void onEditMode(boolean mode);
    }

    /**
     * Only posts the load, so the route is not loaded yet when this returns.
     */
    public static void load(final String routeFileName) {
        oglLoadRoute(routeFileName);
    }

    public static void addOnRouteManagerListener(OnRouteManagerListener listener) {
        listeners.add(listener);
    }

    public static void removeOnRouteManagerListener(OnRouteManagerListener listener) {
        listeners.remove(listener);
    }

    /**
     * Reads the mode from native code once and gives that same value to every listener; a listener
     * must not add or remove listeners inside onEditMode, because changing a HashSet during
     * iteration makes the iterator throw.
     */
    public static void onJniEditModeChanged() {
        boolean mode = RouteManager.isEditing();
        Iterator it = listeners.iterator();
        while(it.hasNext()) {
            ((OnRouteManagerListener)it.next()).onEditMode(mode);
        }
    }


    /**
     * The argument is a waypoint JSON string such as buildWaypoint returns.
     */
    public static void oglAddWaypoint(final String waypoint) {
        MapFragment.runOnGlThread(new Runnable() {
            @Override
            public void run() {
                addWaypoint(waypoint);
            }
        });
    }

    public static void oglRemoveWaypointAtIndex(final int index) {
        MapFragment.runOnGlThread(new Runnable() {
            @Override
            public void run() {
                removeWaypointAtIndex(index);
            }
        });
    }

    /**
     * Runs on the calling thread, so ogl calls still queued on the GL thread are not reflected in
     * the result.
     */
    public static String oglGetRoute() {
        return getRoute();
    }

    public static void oglDeleteRoute(final String routeName) {
        MapFragment.runOnGlThread(new Runnable() {
            @Override
            public void run() {
                deleteRoute(routeName);
            }
        });
    }

    public static void oglSaveCurrentRoute() {
        MapFragment.runOnGlThread(new Runnable() {
            @Override
            public void run() {
                RouteManager.saveCurrentRoute();
            }
        });
    }

    public static void oglReverseCurrentRoute() {
        MapFragment.runOnGlThread(new Runnable() {
            @Override
            public void run() {
                RouteManager.reverseCurrentRoute();
            }
        });
    }

    public static void oglSaveWithNewName(final String routeName) {
        MapFragment.runOnGlThread(new Runnable() {
            @Override
            public void run() {
                RouteManager.saveWithNewName(routeName);
            }
        });
    }

    public static void oglClearRoute() {
        MapFragment.runOnGlThread(new Runnable() {
            @Override
            public void run() {
                clearRoute();
            }
        });
    }

    private static void oglLoadRoute(final String routeFileName) {
        MapFragment.runOnGlThread(new Runnable() {
            @Override
            public void run() {
                loadRoute(routeFileName);
            }
        });
    }

    private static void oglSetEditingMode(final boolean mode, final boolean forceGoingTo) {
        MapFragment.runOnGlThread(new Runnable() {
            @Override
            public void run() {
            Log.d("TRACE", "RouteManager.oglSetEditingMode. " + mode);
                MapNatifRenderer.nativeSetMovingMapMode(mode ? 0 : 1);
            }
        });
    }

    /**
     * Editing on (true) is sent to native code as moving-map mode 0, and off as mode 1.
     */
    public static void oglSetEditingMode(final boolean mode) {
        MapFragment.runOnGlThread(new Runnable() {
            @Override
            public void run() {
            Log.d("TRACE", "RouteManager.oglSetEditingMode. " + mode);
                MapNatifRenderer.nativeSetMovingMapMode(mode ? 0 : 1);
            }
        });
    }
    /**
     * Native call on the caller's thread, reading the state as it is now rather than after queued
     * ogl calls.
     */
    public static boolean isEditing() {
        return RouteManager.isEditingMode();
    }

    public static void oglSetRouteName(final String routeName) {
        MapFragment.runOnGlThread(new Runnable() {
            @Override
            public void run() {
                RouteManager.setRouteName(routeName);
            }
        });
    }

    public static void oglRenameRoute(final String newRouteName) {
        MapFragment.runOnGlThread(new Runnable() {
            @Override
            public void run() {
                RouteManager.renameRoute(newRouteName);
            }
        });
    }

    public static String oglGetRouteName() {
        return getRouteName();
    }

    public static void oglAssignNextWaypoint(final double longitude, final double latitude) {
        MapFragment.runOnGlThread(new Runnable() {
            @Override
            public void run() {
                RouteManager.assignNextWaypoint(longitude, latitude);
            }
        });
    }

    public static void oglMoveWaypoint(final int oldIndex, final int newIndex) {
        MapFragment.runOnGlThread(new Runnable() {
            @Override
            public void run() {
                RouteManager.moveWaypoint(oldIndex, newIndex);
            }
        });
    }

    /**
     * The cruise speed travels as a string, the same type that getUserDefinedCruiseSpeed returns.
     */
    public static void oglSetUserDefinedCruiseSpeed(final String name) {
        MapFragment.runOnGlThread(new Runnable() {
            @Override
            public void run() {
                RouteManager.setUserDefinedCruiseSpeed(name);
            }
        });
    }

    /**
     * Every step here is posted to the GL thread: leave editing if active, clear the route, enter
     * editing, add the GPS position as the first waypoint, add the target, name the route "Direct
     * Route.rte", leave editing and set the next waypoint. The method returns null, possibly
     * before these tasks have run.
     */
    public static Route mapDirectTo(final GeoPoint point, String name, String id, boolean force, JSONObject userDefined) {

        if(RouteManager.isEditing()) {
            RouteManager.oglSetEditingMode(false);
        }
        // A userDefined waypoint is added exactly as given, so force only affects a target built
        // here from point, name and id.
        boolean force1 = (userDefined != null ? false : force);

        // Direct To replaces the current route with one from the current location to the target.
        oglClearRoute();
        oglSetEditingMode(true, false);

        // A JSONException from buildWaypoint shows a message, but any calls posted before the
        // failure stay queued.
        try {
            GeoPoint myLocation = AirApplication.getGpsTracker().currentPoint;

            // The start point is the GPS tracker's current point, named "WP", built without a
            // search.
            oglAddWaypoint(buildWaypoint(myLocation, "WP", "", false));;
            if(userDefined == null) {
                String wp = buildWaypoint(point, name, id, force1);
                oglAddWaypoint(wp);
            }else {
                oglAddWaypoint(userDefined.toString());
            }

            oglSetRouteName("Direct Route.rte");
            oglSetEditingMode(false);
            oglAssignNextWaypoint(point.latitude, point.longitude);

        } catch (JSONException e) {
            AirApplication.showMessage("Impossible to create route to nearby airport");
            e.printStackTrace();
        }

        // Leaving editing is posted again after the try, whether or not building the waypoints
        // failed.
        oglSetEditingMode(false);

        return null;
    }

    /**
     * geoIndex is the truncated latitude plus 180, plus the truncated longitude plus 90 times 360;
     * for example latitude 45.7 and longitude 6.2 give 225 + 96 × 360 = 34785. The int cast
     * truncates toward zero, so -0.5 becomes 0.
     */
    public static String buildWaypoint( GeoPoint pt, String name, String id, boolean search) throws JSONException {
        int geoIndex = ((int)pt.latitude + 180) + (((int)pt.longitude + 90) * 360);
        if(search) {
            // With search set, asks native code for waypoints matching name near the point and
            // returns the JSON of a hit as is.
            String sel = AirNavigationEnvironment.getInstance().searchForWaypoints(name, pt.longitude, pt.latitude);
            String waypoint = null;

            try {
                JSONArray results = new JSONArray(sel);
                // Each pass overwrites waypoint, so only the last result is used, and an empty
                // array leaves it null.
                for (int i = 0; i < results.length(); i++) {
                    waypoint = results.getJSONObject(i).toString();
                }

            } catch( Exception ex ) {
            }
            // A null or blank result, including a failed parse, falls through to building a plain
            // waypoint below.
            if(waypoint==null || waypoint.trim().isEmpty()) {

            }
            else return waypoint;
        }
        JSONObject waypoint = new JSONObject();
        waypoint.put("waypoint_latitude", pt.longitude);
        waypoint.put("waypoint_longitude", pt.latitude);
        waypoint.put("waypoint_id", name);
        waypoint.put("geoindex", geoIndex);
        waypoint.put("waypoint_name", id);
        return waypoint.toString();
    }

    /**
     * Native routines behind the wrappers above; the ogl wrappers invoke these on the GL thread,
     * while the public ones can also be called directly from any thread.
     */
    static native void deleteRoute(String routeFileName);

    public static native void saveCurrentRoute();

    public static native void reverseCurrentRoute();

    public static native void saveWithNewName(String newRouteName);

    static native void loadRoute(String routeFileName);

    public static native void setRouteName(String name);

    public static native void addWaypoint(String wp);

    public static native void removeWaypointAtIndex(int index);

    static native void clearRoute();

    /**
     * getRoute and getRouteName are package-private, so code outside this package reads them
     * through oglGetRoute and oglGetRouteName.
     */
    static native String getRoute();


    static native String getRouteName();

    public static native boolean isEditingMode();

    public static native String getRouteInfo(String s);

    public static native String getCurrentRouteInfo();

    public static native String getRoutes();

    public static native String getRoutePath();

    public static native void renameRoute(String newRouteName);

    public static native String createGpxFileIfMissing();

    public static native void importGpxFile(String gpxFileName);

    public static native void convertGpxFilesToRteFiles();

    public static native String getWaypoint(int index);

    public static native int getWaypointIndex(double longitude, double latitude);

    public static native boolean containsWaypoint(double longitude, double latitude);

    public static native void assignNextWaypoint(double longitude, double latitude);

    public static native boolean hasRoute();

    public static native int findBestTargetWaypoint();

    public static native void setTargetWaypointIndex(int index);

    public static native void moveWaypoint(int oldIndex, int newIndex);

    public static native int getGoingTo();

    public static native String getUserDefinedCruiseSpeed();

    public static native void setUserDefinedCruiseSpeed(String speed);

    public static native String pointAtIndex(int index);
}
