/*
 * Background thread that fetches a product's bundle info by key through Bundle2.fetchBundleInfo
 * and passes it to onProductLoaded, which clears fetchInProgress and shows it on the UI thread.
 */
package com.daltalio.airnavigation.settings;

import com.daltalio.airnavigation.mapstore.status.Bundle2;

import org.json.JSONException;
import org.json.JSONObject;

final class ProductLookupThread extends Thread
{
  ProductLookupThread(InstalledProductsFragment owner, String key) {
	  this.owner = owner;
    this.sku = key;
  }

  public final void run() {
    JSONObject json = Bundle2.fetchBundleInfo(this.sku);
    // fall back to a minimal product description when the lookup fails
    if(json== null)
    {
    // For example, a key "abc" with no result becomes
    // {"name":"abc","key":"abc","type":"non-consumable"}, so the product view still has a key.
    json = new JSONObject();
    try {
    	json.put("name", this.sku);
    	json.put("key", this.sku);
    	json.put("type", "non-consumable");
    } catch (JSONException e) {
		e.printStackTrace();
	}
    }
    owner.onProductLoaded(json);
  }
  
  final InstalledProductsFragment owner;
  private final String sku;
}
