/*
 * Handles the inventory result that SetupListener requests after billing setup succeeds, logging
 * each owned purchase under the same tag BillingHelper uses; it only reads the owning
 * BillingHelper's connection field and changes no state.
 */
package com.daltalio.airnavigation.mapstore;

import android.util.Log;

import com.daltalio.airnavigation.billing.util.Inventory;
import com.daltalio.airnavigation.billing.util.InventoryQueryListener;
import com.daltalio.airnavigation.billing.util.InventoryResult;
import com.daltalio.airnavigation.billing.util.Purchase;

import java.util.List;

/**
 * Listens for the results of the query of the inventory
 */
final class InventoryListener implements InventoryQueryListener{
/**
 * Class constructor with base class pointer
 * @param billingHelper
 */
InventoryListener(BillingHelper billingHelper) {
	this.billingHelper = billingHelper;
}
final BillingHelper billingHelper;
/**
 * @see com.daltalio.airnavigation.billing.util.InventoryQueryListener#onInventoryQueried(com.daltalio.airnavigation.billing.util.InventoryResult, com.daltalio.airnavigation.billing.util.Inventory)
 */
@Override
public void onInventoryQueried(InventoryResult result, Inventory inventory) {
	Log.d("MapStoreBilling", "Query inventory finished.");
	// Ends early, before the result is checked, when the owning helper has no billing connection.
	if (billingHelper.helper == null) return;
	// A null result takes the failure branch and is logged as null; the inventory is only read on
	// success.
	if (result != null && !result.isFailure()) {
		Log.d("MapStoreBilling", "Query inventory was successful.");
		List<Purchase> allPurchases = inventory.getAllPurchases();
		for (Purchase purchase : allPurchases) {
			Log.d("MapStoreBilling", purchase.toString());
		}
		Log.d("MapStoreBilling", "Initial inventory query finished; enabling main UI.");	
	} else
		Log.d("MapStoreBilling", "Failed to query inventory: " + result);	
	
}
}
