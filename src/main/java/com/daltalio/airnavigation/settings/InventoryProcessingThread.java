/*
 * Worker thread started after a successful inventory query. It records each purchase in state 0 or
 * 2 with the purchase manager and collects its SKU and token as {addon_key, purchase_key} objects.
 * It passes that array as a string to AndroidDevice.loadAddonsInternal, then clears the shared
 * restoring flag.
 */
package com.daltalio.airnavigation.settings;

import android.util.Log;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.billing.util.Inventory;
import com.daltalio.airnavigation.billing.util.Purchase;
import com.daltalio.airnavigation.jniwrapper.AndroidDevice;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class InventoryProcessingThread extends Thread {
	final PurchaseQueryCallback owner;

	InventoryProcessingThread(PurchaseQueryCallback owner, Inventory inventory) {
		this.owner = owner;
		this.inventory = inventory;
	}

	public final void run() {
		Log.d("TRACE", "Fetching items purchases from Google Play...");
		JSONArray purchasesArray = new JSONArray();
		List<Purchase> purchases = inventory.getAllPurchases();
		for (Purchase p : purchases) {
			int state = p.getPurchaseState();
			// Only states 0 and 2 pass; a purchase in any other state is neither recorded nor
			// sent.
			if (!(state == 0) && !(state == 2)) {
				continue;
			}
			final String sku = p.getSku();
			Log.d("TRACE", "SKU: " + sku);
			AirApplication.getPurchaseManager().addPurchase(sku);

			try {
				JSONObject obj = new JSONObject();
				obj.put("addon_key", sku);
				obj.put("purchase_key", p.getToken());
				purchasesArray.put(obj);
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		AndroidDevice.loadAddonsInternal(purchasesArray.toString());
		InstalledProductsFragment.restoring = false;
	}

	private final Inventory inventory;
}
