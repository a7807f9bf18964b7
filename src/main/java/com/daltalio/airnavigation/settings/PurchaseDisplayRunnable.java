/*
 * Runs on the UI thread with a product's JSON. It builds a StoreProduct from the bundle URL for
 * the product's "key" and gives it the activity's fragment manager. It then shows the product in a
 * MapStoreFragment2, with the product as the item selection listener.
 */
package com.daltalio.airnavigation.settings;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.mapstore.ProductType;
import com.daltalio.airnavigation.mapstore.StoreProduct;
import com.daltalio.airnavigation.mapstore.callbacks.JsonResultListener;
import com.daltalio.airnavigation.mapstore.views.MapStoreFragment2;

import org.json.JSONException;
import org.json.JSONObject;

final class PurchaseDisplayRunnable implements Runnable {
	PurchaseDisplayRunnable(InstalledProductsFragment owner, JSONObject json) {
		this.owner = owner;
		this.json = json;
	}

	public final void run() {
		try
		{
			// A missing "key" makes getString throw JSONException, which is only printed, so no
			// fragment is shown.
			final String baseUrl = StoreProduct.buildBundleUrl(json.getString("key"));
			StoreProduct product = new StoreProduct(baseUrl, ProductType.RESOURCE, json);
			product.setFragmentManager(owner.getActivity().getSupportFragmentManager());
			MapStoreFragment2 itemFragment = MapStoreFragment2.newInstance(product);
			itemFragment.setItemSelectionListener((JsonResultListener) product);
			AirApplication.showFragment(itemFragment);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}		
	}

	private final JSONObject json;
	final InstalledProductsFragment owner;
}
