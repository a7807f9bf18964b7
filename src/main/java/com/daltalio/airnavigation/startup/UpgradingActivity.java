/*
 * Runs pending upgrades for maps, routes and user waypoints, one stage at a time. Each call to
 * runStateMachine advances step by one stage. It then starts that stage's migration task with this
 * activity, or, when the stage has nothing to upgrade, calls itself again to move on. Work
 * continues after a task only when runStateMachine is called again. The static running flag keeps
 * a second instance from starting a parallel run and is cleared at END, where the activity
 * finishes.
 */
package com.daltalio.airnavigation.startup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.mapstore.db.BundleColumns;
import com.daltalio.airnavigation.mapstore.db.BundleProvider;
import com.daltalio.airnavigation.route.RouteColumn;
import com.daltalio.airnavigation.route.RouteQuery;
import com.daltalio.airnavigation.util.OrientationLock;
import com.daltalio.airnavigation.waypoints.store.SqlAllWaypointStore;

import java.io.File;

public class UpgradingActivity extends Activity {
	
	/**
	 * Static, so it lasts across instances in the same process; set in onCreate and cleared only
	 * at END.
	 */
	static boolean running = false;
	private UpgradeStep step = UpgradeStep.PREPARATION;

	/**
	 * Called when the activity is first created.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AirApplication.setCurrentActivity(this);
		this.setContentView(R.layout.upgrade_activity);
		// A second launch during a run finishes at once and leaves the running state machine
		// alone.
		if (running) {
			this.finish();
		}
		else {
			OrientationLock.lockScreenOrientation(this);
			// setFinishOnTouchOutside exists from API 11, hence the version check.
			if (Build.VERSION.SDK_INT >= 11) {
				this.setFinishOnTouchOutside(false);
			}
			running = true;
			this.step = UpgradeStep.PREPARATION;
			// The first call moves PREPARATION to MOVE_PACKAGES_SOURCES, so map work starts at
			// once.
			runStateMachine();
		}

	}

	final void runStateMachine() {
		// Advances one stage; END has no case here, so repeated calls at END stay there.
		switch (step) {
		case PREPARATION:
			step = UpgradeStep.MOVE_PACKAGES_SOURCES;
			break;

		case MOVE_PACKAGES_SOURCES:
			step = UpgradeStep.UPGRADE_ROUTES;
			break;

		case UPGRADE_ROUTES:
			step = UpgradeStep.UPGRADE_USER_WAYPOINTS;
			break;

		case UPGRADE_USER_WAYPOINTS:
			step = UpgradeStep.END;
			break;
		}
		switch (step) {
		// Shows a bar and label only for kinds with pending work, decided once here for all three
		// stages.
		case MOVE_PACKAGES_SOURCES: {
			boolean hasMapsToUpgrade = hasMapsToUpgrade();
			((ProgressBar)this.findViewById(R.id.progressBarUpgradingMaps)).setVisibility(hasMapsToUpgrade ? View.VISIBLE : View.GONE);
			((TextView)this.findViewById(R.id.textUpgradingMaps)).setVisibility(hasMapsToUpgrade ? View.VISIBLE : View.GONE);
			boolean hasRoutesToUpgrade = hasRoutesToUpgrade(this);
			((ProgressBar)this.findViewById(R.id.progressBarUpgradingRoutes)).setVisibility(hasRoutesToUpgrade ? View.VISIBLE : View.GONE);
			((TextView)this.findViewById(R.id.textViewUpgradingRoutes)).setVisibility(hasRoutesToUpgrade ? View.VISIBLE : View.GONE);
			boolean hasUserWaypointsToUpgrade = userWaypointsFileExists();
			((ProgressBar)this.findViewById(R.id.progressBarUpgradingUserWaypoints)).setVisibility(hasUserWaypointsToUpgrade ? View.VISIBLE : View.GONE);
			((TextView)this.findViewById(R.id.textViewUpgradingUserWaypoints)).setVisibility(hasUserWaypointsToUpgrade ? View.VISIBLE : View.GONE);
			((ProgressBar)this.findViewById(R.id.progressBarUpgradingMaps)).setProgress(0);
			((ProgressBar)this.findViewById(R.id.progressBarUpgradingRoutes)).setProgress(0);
			if (hasMapsToUpgrade()) {
				this.setTitle("Upgrading Maps");
				new MapBundleMigrationTask(this, this).execute();
			} else {
				// With no maps to migrate, recursion goes straight to UPGRADE_ROUTES; the same
				// pattern can chain down to END within one call.
				this.runStateMachine();
			}
			break;
		}
		case UPGRADE_ROUTES: {
			if (hasRoutesToUpgrade(this)) {
				this.setTitle("Upgrading Routes");
				new RouteMigrationTask(this, this, (ProgressBar)this.findViewById(R.id.progressBarUpgradingRoutes)).execute();
			} else {
				this.runStateMachine();
			}
			break;
		}
		case UPGRADE_USER_WAYPOINTS: {
			if (userWaypointsFileExists()) {
				this.setTitle("Upgrading User Waypoints");
				new WaypointMigrationTask(this, this, (ProgressBar)this.findViewById(R.id.progressBarUpgradingUserWaypoints)).execute();
			} else {
				this.runStateMachine();
			}
			break;
		}
		case END: {
			// Clearing running before finish lets a later launch start a new run.
			running = false;
			this.finish();
			break;
		}
		}
	}

	public static boolean needsUpgrade(Activity parent) {
		// True when any one of the three checks finds work, e.g. a single bundle row with no
		// version.
		return hasMapsToUpgrade() || hasRoutesToUpgrade(parent) || userWaypointsFileExists();
	}

	public static boolean hasMapsToUpgrade() {
		boolean result = false;
		// A map needs upgrading when its bundle row has a null VERSION; a null cursor counts as
		// none.
		Cursor query = BundleProvider.query(AirApplication.getResolver(), BundleColumns.VERSION.toString() + " is null", null);
		try {
			if (query != null) {
				if (query.getCount() != 0) {
					result = true;
				}
			}
		} finally {
			if (query != null) {
				query.close();
			}
		}
		return result;
	}

	private static boolean hasRoutesToUpgrade(Activity parent) {
		boolean result = false;
		// Any row at the route content URI counts as a route to upgrade.
		Cursor query = RouteQuery.query(parent.getContentResolver(), RouteColumn.CONTENT_URI);
		try {
			int count = 0;
			if (query != null) {
				count = query.getCount();
			}
			String stepCounterString = "Count is " + count;
			if (count != 0) {
				result = true;
			}
		} finally {
			if (query != null) {
				query.close();
			}
		}
		return result;
	}
	
	private static boolean userWaypointsFileExists() {
		String userWaypointFileName = SqlAllWaypointStore.databasePath;
		// An unset or empty path means there is no file to check.
		if (userWaypointFileName == null || userWaypointFileName.length() == 0)
			return false;
		File file = new File(userWaypointFileName);
		return file.exists();
	}
	
	@Override
	public void onBackPressed() {
	}
}
