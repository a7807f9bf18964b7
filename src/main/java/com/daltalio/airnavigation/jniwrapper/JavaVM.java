/*
 * Exposes two native static entry points, init and shutdown.
 */
package com.daltalio.airnavigation.jniwrapper;

public class JavaVM {
	public static native void init();
	public static native void shutdown();
}
