// Stand-in for the in-app billing client's connection to Google Play (IabHelper): it answers "unpaid", with no purchases and no buy intent.
package com.daltalio.airnavigation.billing.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class BillingConnection {
	/** Purchases the store knows of; only a test adds any, through addPurchaseForTest. */
	private static final List<Purchase> purchases = new ArrayList<Purchase>();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean setupDone = false;
	private boolean debugLog = false;

	public BillingConnection(Activity activity, String base64PublicKey) {
	}

	/** For tests only: the store reports this product as purchased from now on. */
	public static void addPurchaseForTest(String sku, String token) {
		synchronized (purchases) {
			purchases.add(new Purchase(sku, token, 0));
		}
	}

	public void enableLogging() {
		debugLog = true;
	}

	public void startSetup(final SetupFinishedListener listener) {
		// Succeeds at once without binding to the Play billing service, which IabHelper's setup
		// does.
		setupDone = true;
		handler.post(new Runnable() {
			public void run() {
				listener.onSetupFinished(new InventoryResult(InventoryResult.OK, "Setup successful."));
			}
		});
	}

	public void queryInventoryAsync(final InventoryQueryListener listener) {
		final InventoryResult result;
		final Inventory inventory;
		if (setupDone) {
			synchronized (purchases) {
				inventory = new Inventory(purchases);
			}
			result = new InventoryResult(InventoryResult.OK, "Inventory refresh successful.");
		} else {
			// IabHelper throws IllegalStateException here rather than answering through the
			// listener.
			inventory = null;
			result = new InventoryResult(InventoryResult.ERROR, "IAB helper is not set up.");
		}
		if (debugLog) {
			Log.d("IabHelper", "Query inventory: " + result);
		}
		handler.post(new Runnable() {
			public void run() {
				listener.onInventoryQueried(result, inventory);
			}
		});
	}

	/** Google Play gives no buy intent here, so a purchase attempt fails before it starts. */
	public PendingIntent getPendingIntent(String sku) {
		if (debugLog) {
			Log.d("IabHelper", "No buy intent for " + sku);
		}
		return null;
	}

	public void dispose() {
		setupDone = false;
	}
}
