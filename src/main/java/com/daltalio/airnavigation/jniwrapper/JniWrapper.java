/*
 * Loads the app's five native libraries by name; each call throws UnsatisfiedLinkError if its
 * library cannot be found or linked.
 */
package com.daltalio.airnavigation.jniwrapper;

public class JniWrapper {
	
	public static void loadLibraries(){
		System.loadLibrary("freetype2-shared");
		System.loadLibrary("xnLib32");
		System.loadLibrary("android-alf");
		System.loadLibrary("android-airnav");
		System.loadLibrary("anp");
	}
}
