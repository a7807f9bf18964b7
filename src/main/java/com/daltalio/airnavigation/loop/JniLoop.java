/*
 * Drives the native map engine from Java. start() initialises the native thread and environment
 * once, creates seven message delegates bound to the activity, reloads settings, and registers any
 * queued maps. Each run() or update() ticks the native loop and requests a map render when tick
 * reports true, then lets every delegate handle its pending messages. subscribeAll and update
 * dereference the delegates, so start() must run first. unsubscribeAll nulls the delegates, after
 * which a new start() rebuilds them.
 */
package com.daltalio.airnavigation.loop;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.MapBaseActivity;
import com.daltalio.airnavigation.ui.MapFragment;
import com.daltalio.airnavigation.jniwrapper.AirNavigationEnvironment;
import com.daltalio.airnavigation.jniwrapper.OnDisplayedWaypointsDidUpdate;
import com.daltalio.airnavigation.jniwrapper.OnMapLongPressDelegate;
import com.daltalio.airnavigation.jniwrapper.OnPannedModeFreeDelegate;
import com.daltalio.airnavigation.jniwrapper.OnRouteManagerDelegate;
import com.daltalio.airnavigation.jniwrapper.OnRouteWaypointSwitcherDelegate;
import com.daltalio.airnavigation.jniwrapper.OnUserAlertDelegate;
import com.daltalio.airnavigation.jniwrapper.OnWaypointClickDelegate;
import com.daltalio.airnavigation.mapstore.db.BundleColumns;
import com.daltalio.airnavigation.mapstore.db.BundleProvider;
import com.daltalio.airnavigation.upgrade.VersionUpgrader;

import java.io.File;
import java.util.List;

public class JniLoop implements Runnable
{
	/**
	 * Supplies the context for the delegates and the content resolver used when registering
	 * pending maps.
	 */
	MapBaseActivity				activity						= null;
	private OnUserAlertDelegate			userAlertDelegate;

	private OnPannedModeFreeDelegate	pannedModeFreeDelegate;
	private OnRouteWaypointSwitcherDelegate routeWaypointSwitcherDelegate;
	private OnWaypointClickDelegate waypointClickDelegate = null;

	private OnDisplayedWaypointsDidUpdate			displayedWaypointsDelegate;
	private OnMapLongPressDelegate			mapLongPressDelegate;

	private OnRouteManagerDelegate			routeManagerDelegate;

	/**
	 * Static queue of map files to register; it is set through setPendingMaps and processed and
	 * cleared by the next start() that builds the delegates.
	 */
	public static List<File>	pendingMaps;

	public JniLoop(MapBaseActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * This requires start() to have created the delegates, otherwise these calls hit null fields.
	 */
	public final void subscribeAll()
	{
		routeWaypointSwitcherDelegate.subscribe();
		pannedModeFreeDelegate.subscribe();
		
		displayedWaypointsDelegate.subscribe();
		mapLongPressDelegate.subscribe();
		waypointClickDelegate.subscribe();
		userAlertDelegate.subscribe();
		routeManagerDelegate.subscribe();
	}

	public static void setPendingMaps(List<File> pendingMaps)
	{
		JniLoop.pendingMaps = pendingMaps;
	}

	/**
	 * Only acts once start() has built the delegates, using waypointClickDelegate as the test.
	 * Each delegate is unsubscribed and its field nulled so that a later start() recreates them.
	 */
	public final void unsubscribeAll()
	{
		if(activity != null)
		{
			if(waypointClickDelegate != null)
			{
				waypointClickDelegate.unsubscribeForAllMessage();
				waypointClickDelegate = null;

				userAlertDelegate.unsubscribeForAllMessage();
				userAlertDelegate = null;
				
				routeWaypointSwitcherDelegate.unsubscribeForAllMessage();
				routeWaypointSwitcherDelegate = null;

				mapLongPressDelegate.unsubscribeForAllMessage();
				mapLongPressDelegate = null;
				
				pannedModeFreeDelegate.unsubscribeForAllMessage();
				pannedModeFreeDelegate = null;

				routeManagerDelegate.unsubscribeForAllMessage();
				routeManagerDelegate = null;
				
				displayedWaypointsDelegate.unsubscribeForAllMessage();
				displayedWaypointsDelegate = null;
			}
		}
	}

	public native boolean tick();

	public native static int initMainThread();

	public static void initialize()
	{
		initMainThread();
	}

	public final void start()
	{
		final Activity a = activity;
		// waypointClickDelegate serves as the started flag, so repeated start() calls do nothing
		// until unsubscribeAll clears it.
		if(waypointClickDelegate == null)
		{
			initMainThread();
			AirNavigationEnvironment.getInstance().startAirNavigationEnvironment(false, a);
			VersionUpgrader.checkVersion(a);
			waypointClickDelegate = new OnWaypointClickDelegate(activity);
			userAlertDelegate = new OnUserAlertDelegate(activity);
			mapLongPressDelegate = new OnMapLongPressDelegate(activity);
			displayedWaypointsDelegate = new OnDisplayedWaypointsDidUpdate(activity);
			pannedModeFreeDelegate = new OnPannedModeFreeDelegate(activity);
			routeWaypointSwitcherDelegate = new OnRouteWaypointSwitcherDelegate(activity);
			routeManagerDelegate = new OnRouteManagerDelegate(activity);
			// Settings are reloaded from the private "settings" preferences file on every first
			// start.
			AirApplication.getSettings().reload(activity.getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE));
			// register certificates for maps found before the environment was started and activate them
			if(pendingMaps != null)
			{
				for (final File f : pendingMaps)
				{
					// Finds the bundle row whose PATH equals this file's absolute path; files
					// without a matching row are skipped.
					final ContentValues v = BundleProvider.queryFirst(AirApplication.getDatabaseHelper().getDatabase(), BundleColumns.PATH.toString() + "=?", new String[] { f.getAbsolutePath() });
					if(v != null)
					{
						// The certificate is created for the row's PARENT_KEY, not for the row
						// itself.
						final String key = v.getAsString(BundleColumns.PARENT_KEY.toString());
						AirNavigationEnvironment.getInstance().createCertificateForBundle(key);
						v.put(BundleColumns.VERSION.toString(), "3");
						BundleProvider.update(a.getContentResolver(), Uri.withAppendedPath(BundleColumns.CONTENT_URI, Long.toString(v.getAsLong(BundleColumns._ID.toString()))), v);
						AirNavigationEnvironment.getInstance().setMapActiveByPath(f.getAbsolutePath());
						BundleProvider.update(a.getContentResolver(), Uri.withAppendedPath(BundleColumns.CONTENT_URI, Long.toString(v.getAsLong(BundleColumns._ID.toString()))), v);
					}
				}
				// Clearing the queue here means each queued file is handled by one start() only.
				pendingMaps = null;
			}
		}
	}

	@Override
	public void run()
	{
		update();
	}

	public final void update()
	{
		// A true result from the native tick triggers a redraw, but the delegate queues below are
		// drained in either case.
		if(tick())
		{
			MapFragment.requestRender();
		}
		// These calls throw if update runs before start() or after unsubscribeAll, because the
		// delegates are null at those times.
		waypointClickDelegate.processNotTreated();
		userAlertDelegate.processNotTreated();
		routeWaypointSwitcherDelegate.processNotTreated();
		mapLongPressDelegate.processNotTreated();
		pannedModeFreeDelegate.processNotTreated();
		routeManagerDelegate.processNotTreated();
		displayedWaypointsDelegate.processNotTreated();
	}
}
