/*
 * Copies bundled resources in the same two-stage pattern. The first runStep, called from onCreate,
 * shows the maps bar and label only when needsResourceCopy says a copy is due, then starts a
 * ResourcesExtractTask with this activity. The next runStep call reaches END, clears running and
 * finishes. Whether a copy is due depends on the resourcesVersion entry in the startup
 * preferences, which saveResourcesVersion sets. A second launch during a run finishes at once, and
 * back presses are ignored.
 */
package com.daltalio.airnavigation.startup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.util.OrientationLock;

@SuppressLint("NewApi")
public class XampleResourcesActivity extends Activity {

	static boolean running = false;
	/**
	 * Reset to false at each fresh run; nothing in this class sets it to true.
	 */
	public static boolean copyDone = false;
	private MigrationPhase step = MigrationPhase.PREPARATION;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AirApplication.setCurrentActivity(this);
		this.setContentView(R.layout.copy_xample_resources_activity);

		if (running) {
			this.finish();
		}
		else {
			XampleResourcesActivity.copyDone = false;
			running = true;
			this.step = MigrationPhase.PREPARATION;
			runStep();
		    OrientationLock.lockScreenOrientation(this);
			if (Build.VERSION.SDK_INT >= 11) {
				this.setFinishOnTouchOutside(false);
			}
		}
	}

	final void runStep() {
		switch (step) {
		case PREPARATION: {
 			step = MigrationPhase.MOVE_PACKAGES_SOURCES;
			break;
		}

		case MOVE_PACKAGES_SOURCES: {
			step = MigrationPhase.END;
			break;
		}
		}

		switch (step) {

		case MOVE_PACKAGES_SOURCES: {
			this.setTitle("Copying resources");
			// The task is started whether or not a copy is due; needsCopy only decides what is
			// shown.
			boolean needsCopy = needsResourceCopy(this);
			((ProgressBar) this
					.findViewById(R.id.progressBarUpgradingMaps))
					.setVisibility(needsCopy ? View.VISIBLE : View.GONE);
			((TextView) this
					.findViewById(R.id.textUpgradingMaps))
					.setVisibility(needsCopy ? View.VISIBLE : View.GONE);
			((ProgressBar) this
					.findViewById(R.id.progressBarUpgradingMaps))
					.setProgress(0);
			// copy
			new ResourcesExtractTask(this, this).execute();
			break;
		}

		case END: {
			running = false;
			XampleResourcesActivity.this.finish();
			break;
		}
		}
	}
	
	/**
	 * True unless the stored resourcesVersion is exactly "83"; with no stored entry the default
	 * "0" makes it true, as on a first run.
	 */
	public static boolean needsResourceCopy(Activity parent) {
		SharedPreferences startupPreferences = parent.getSharedPreferences("startup", Context.MODE_PRIVATE);
		String resourcesVersion = startupPreferences.getString("resourcesVersion", "0");
		return !"83".equals(resourcesVersion);
	}
	
	/**
	 * commit writes to storage before returning, after which needsResourceCopy returns false.
	 */
	final void saveResourcesVersion() {	
		SharedPreferences startupPreferences = this.getSharedPreferences("startup", Context.MODE_PRIVATE);
		SharedPreferences.Editor startupPreferencesEditor = startupPreferences.edit();
		startupPreferencesEditor.putString("resourcesVersion", "83");
		startupPreferencesEditor.commit();
	}

	@Override
	public void onBackPressed() {
	}
}
