// Stand-in for the in-app billing client's inventory-query callback (QueryInventoryFinishedListener).
package com.daltalio.airnavigation.billing.util;

public interface InventoryQueryListener {
	void onInventoryQueried(InventoryResult result, Inventory inventory);
}
