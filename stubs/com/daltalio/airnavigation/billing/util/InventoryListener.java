// Stand-in for the in-app billing client's inventory-query callback under its second name; it is an InventoryQueryListener.
package com.daltalio.airnavigation.billing.util;

public interface InventoryListener extends InventoryQueryListener {
	void onInventoryResult(InventoryResult result, Inventory inventory);

	@Override
	default void onInventoryQueried(InventoryResult result, Inventory inventory) {
		onInventoryResult(result, inventory);
	}
}
