/*
 * Declares static native entry points for account login, registration and logout, user-waypoint
 * backup and restore, a Google Play account, and starting or stopping a service. No Java logic is
 * involved, so each call throws UnsatisfiedLinkError until JniWrapper.loadLibraries has loaded the
 * native code.
 */
package com.daltalio.airnavigation.jniwrapper;

public class AirNavigationServices {
    
    public static native void setUsernameAndPassword(String username, String password);
    
    public static native void backupUserWaypoints();
    public static native void restoreUserWaypoints(String waypointsBackup);
    
    //google play
    public static native void setGooglePlayAccount(String email);
    public static native String getGooglePlayAccount();
    
    public static native void startService();
    public static native void stopService();
    public static native String getCurrentStateMessage();
    public static native boolean isLoggedIn();
    public static native void logout();
    public static native String getUsername();
    public static native String getPassword();
    public static native void registerUser(String username, String password, String email, String applicationNumber);
    public static native String getListOfUserWaypointsBackup();
	
}
