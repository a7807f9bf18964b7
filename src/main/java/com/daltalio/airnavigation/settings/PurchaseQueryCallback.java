/*
 * Receives the billing inventory result. A null or failed result shows an error and clears
 * restoring; otherwise the inventory goes to an InventoryProcessingThread, which clears restoring
 * when it finishes.
 */
package com.daltalio.airnavigation.settings;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.billing.util.Inventory;
import com.daltalio.airnavigation.billing.util.InventoryListener;
import com.daltalio.airnavigation.billing.util.InventoryResult;

final class PurchaseQueryCallback implements InventoryListener {
	public final void onInventoryResult(InventoryResult result, Inventory inv) {
		if ((result == null) || (result.isFailure())) {
			AirApplication.showMessage("Failed to query inventory: " + result);
			InstalledProductsFragment.restoring = false;
		} else {
			new InventoryProcessingThread(this, inv).start();
		}
	}
}
