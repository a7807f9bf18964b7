/*
 * Declares native setters that fill in a preflight briefing request (departure, arrival,
 * alternates, flight rules, message types, validity dates, mode) along with native calls to
 * request, load, read and flush briefings. The one Java method opens the briefings screen from a
 * parent fragment through AirApplication.
 */
package com.daltalio.airnavigation.jniwrapper;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.briefing.BriefingsFragment;
import com.daltalio.airnavigation.ui.DialogFragmentBase;

public class Briefings {
	
	public static void showPreflightBriefingsMenuFragment(DialogFragmentBase parentFragment) {
		AirApplication.showFragmentFrom(parentFragment, BriefingsFragment.newInstance());
	}
	
	public static native void setDeparture(String icaoName);
	
	public static native void setArrival(String icaoName);
	
	public static native void clearAlternates();
	
	public static native void addAlternate(String icaoName);
	
	public static native int getCurrentMode();
	
	public static native void setCurrentMode(int mode);
	
	/**
	 * The two flags are passed independently, so IFR and VFR can both be on or both off.
	 */
	public static native void setFlightRules(boolean ifr, boolean vfr);
	
	public static native void useCurrentRoute();
	
	/**
	 * Each of METAR, TAF and NOTAM has its own flag, and they can be combined freely.
	 */
	public static native void setMessagesTypes(boolean metar, boolean taf, boolean notam);
	
	public static native void setValidityDates(String from, String to);
	
	public static native String getFIRs();
	
	public static native boolean requestBriefing();
	
	public static native String loadBriefing(String path);
	
    public static native String getBriefingContent();
    
    public static native String getNameForID(final String id, boolean isRxp);
    
    public static native String getValidTo();
    
    /**
     * The array is untyped, so its length and element types are fixed only by the native side.
     */
    public static native Object[] briefingSubscriptionValid();
    
    public static native void flushOldBriefings();
	
}
