package com.daltalio.airnavigation.mapstore;

import android.util.Log;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.billing.util.InventoryResult;
import com.daltalio.airnavigation.billing.util.SetupFinishedListener;

/**
 * Receives the end of the asynchronous billing setup and chains the first inventory query.
 */
final class SetupListener implements SetupFinishedListener {
/**
 * Class constructor with base class pointer
 * @param billingHelper
 */
SetupListener(BillingHelper billingHelper) {
	this.billingHelper = billingHelper;
}
final BillingHelper billingHelper;
@Override
public void onSetupFinished(InventoryResult result) {
	Log.d("MapStoreBilling", "Setup finished.");
	// On failure no inventory query is made, so inventoryListener never runs.
	if (!result.isSuccess()) {					
		// There was a problem.
		AirApplication.showMessage("Problem setting up in-app billing: " + result);
		return;

	}

	// IAB is fully set up. Now, let's get an inventory of stuff we own.
	if (billingHelper.helper != null) {
		Log.d("MapStoreBilling", "Setup successful. Querying inventory.");
		billingHelper.helper.queryInventoryAsync(billingHelper.inventoryListener);
	}
}
}
