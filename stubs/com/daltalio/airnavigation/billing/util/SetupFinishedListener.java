// Stand-in for the in-app billing client's setup callback (OnIabSetupFinishedListener).
package com.daltalio.airnavigation.billing.util;

public interface SetupFinishedListener {
	void onSetupFinished(InventoryResult result);
}
