/*
 * Declares two int methods implemented in native code through JNI.
 */
package com.daltalio.airnavigation.flighttracking;

public class Tracking {

	public native int test();
	public native int testLogged();
}
