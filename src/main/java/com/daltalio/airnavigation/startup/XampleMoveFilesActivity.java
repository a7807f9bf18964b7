/*
 * Moves files in a short two-stage run. The first runStep, called from onCreate, hides the maps
 * bar and label and starts a FileMoveTask with this activity. The next runStep call moves to END,
 * clears running and finishes. The static running flag makes a second launch during a run finish
 * at once, and back presses are ignored.
 */
package com.daltalio.airnavigation.startup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.util.OrientationLock;

@SuppressLint("NewApi")
public class XampleMoveFilesActivity extends Activity {

	static boolean running = false;
	public static boolean filesMoved = false;
	public static String sourcePath = null;
	public static String destinationPath = null;
	private MigrationStage step = MigrationStage.PREPARATION;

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
			// Reset on each fresh run; the move task sets it once every file is copied, so readers
			// must wait until the task has finished.
			XampleMoveFilesActivity.filesMoved = false;
			running = true;
			this.step = MigrationStage.PREPARATION;
			runStep();
		    OrientationLock.lockScreenOrientation(this);
			if (Build.VERSION.SDK_INT >= 11) {
				this.setFinishOnTouchOutside(false);
			}
		}
	}

	final void runStep() {
		// PREPARATION leads to MOVE_PACKAGES_SOURCES and that to END; END has no case and stays
		// put.
		switch (step) {
		case PREPARATION: {
 			step = MigrationStage.MOVE_PACKAGES_SOURCES;
			break;
		}

		case MOVE_PACKAGES_SOURCES: {
			step = MigrationStage.END;
			break;
		}
		}

		switch (step) {

		case MOVE_PACKAGES_SOURCES: {
			// Unlike the resources activity, this hides the bar and label whatever there is to
			// move.
			this.setTitle("Moving files");
			((ProgressBar) this
					.findViewById(R.id.progressBarUpgradingMaps))
					.setVisibility(View.GONE);
			((TextView) this
					.findViewById(R.id.textUpgradingMaps))
					.setVisibility(View.GONE);
			((ProgressBar) this
					.findViewById(R.id.progressBarUpgradingMaps))
					.setProgress(0);
			// move
			new FileMoveTask(this, this).execute();
			break;
		}

		case END: {
			// Clearing running lets the next launch start a fresh move; filesMoved is left
			// unchanged here.
			running = false;
			XampleMoveFilesActivity.this.finish();
			break;
		}
		}
	}

	@Override
	public void onBackPressed() {
	}
}
