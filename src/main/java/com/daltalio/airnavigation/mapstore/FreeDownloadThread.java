package com.daltalio.airnavigation.mapstore;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.mapstore.status.Bundle2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Thread which starts the download of a free epk
 */
final class FreeDownloadThread extends Thread {
/**
 * Class constructor with base class pointer
 * @param product The object which holds this thread
 */
FreeDownloadThread(StoreProduct product) {
	super();
	owner = product;
}
/**
 * The StoreProduct object which holds this free download thread
 */
final StoreProduct owner;
@Override
public final void run() {
	com.daltalio.airnavigation.mapstore.MapStoreManager manager = AirApplication.getMapStoreManager();
	JSONObject json = owner.productJson;
	Bundle2 epk;
	try {
		// Reads "name" and "key" from the owner's JSON; if either is missing, the exception is
		// only printed and nothing is initialized.
		epk = new Bundle2(manager, json.getString("name"), json.getString("key"));
		manager.app.getContentResolver();
		// Runs on this background thread, never on the UI thread.
		epk.initialize();
	} catch (JSONException e) { // Can't occurs because this is a resource
		e.printStackTrace();
	}

}
}
