/*
 * Callback that MessageDismissListener invokes once a message dialog closes.
 */
package com.daltalio.airnavigation.resourcedialogs;

public abstract interface DismissCallback {
	public abstract void onDismissed();
}
