/*
 * Pins an activity to the orientation it is showing now by mapping the display rotation to a fixed
 * requested orientation. It first works out whether the device's rotation-0 orientation is
 * landscape, by checking whether the reported orientation disagrees with the rotation. It then
 * applies the mapping for that case. After this call, the activity stays in that orientation until
 * another requested orientation is set.
 */
package com.daltalio.airnavigation.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

public final class OrientationLock {

	public static void lockScreenOrientation(Activity activity) {

		// The same marker is logged at entry and at exit under the tag TRACE.
		Log.d("TRACE", ">>>>>> lockScreenOrientation");

		WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		Configuration configuration = activity.getResources().getConfiguration();
		int rotation = windowManager.getDefaultDisplay().getRotation();
		// Landscape at rotation 0 or 180, or portrait at 90 or 270, means the device is landscape
		// at rotation 0. For example, such a device turned to rotation 90 shows portrait and is
		// locked to reverse portrait.
		if ((configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) ||
				(configuration.orientation == Configuration.ORIENTATION_PORTRAIT && (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270))
				)) {
			switch (rotation) {
			case Surface.ROTATION_0:
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
			case Surface.ROTATION_90:
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
				break;
			case Surface.ROTATION_180:
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				break;
			case Surface.ROTATION_270:
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
			}
		}
		else {
			// Device is portrait at rotation 0. For example, rotation 90 locks to landscape and
			// rotation 270 locks to reverse landscape.
			switch (rotation) {
			case Surface.ROTATION_0:
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
			case Surface.ROTATION_90:
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
			case Surface.ROTATION_180:
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
				break;
			case Surface.ROTATION_270:
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				break;
			}
		}

		Log.d("TRACE", ">>>>>> lockScreenOrientation");
	}
}
