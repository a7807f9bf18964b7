package com.daltalio.airnavigation.mapstore;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.widget.Toast;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.jniwrapper.AndroidDevice;
import com.daltalio.airnavigation.mapstore.downloading.EpkFileListListener;
import com.daltalio.airnavigation.mapstore.callbacks.JsonResultListener;
import com.daltalio.airnavigation.mapstore.status.Bundle2;
import com.daltalio.airnavigation.mapstore.status.VerificationStatus;
import com.daltalio.airnavigation.mapstore.views.MapStoreFragment2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a product which can be purchased from the map store.
 */
public final class StoreProduct implements JsonResultListener {
	/**
	 * Static downloadListener added to handle all epk downloads in the app (even those from collections)
	 */
	public static com.daltalio.airnavigation.mapstore.downloading.JsonResultListener downloadListener = null;
/**
 * The json object associated with this product
 */
public final JSONObject productJson;

/**
 * The url to contact to get the product information
 */
private String url = "";

/**
 * Whether this product is a set/bundle/epk
 */
public ProductType type;

/**
 * Fragment manager to use for purchase/download screens
 */
android.support.v4.app.m fragmentManager;

/**
 * Set the fragment manager for creation of fragments
 * @param fm the fragment manager
 */
public final void setFragmentManager(android.support.v4.app.m fm) {
	// Both onResult branches pass this manager on to the child product they create.
	fragmentManager = fm;
}

/**
 * Creates a product of the specified type from a json object
 * @param url The url to contact to get the product information
 * @param type The type of product
 * @param productObject the JSON object describing the product
 */
public StoreProduct(String url, ProductType type, JSONObject productObject) {
	// A product built this way takes its type from the caller, so the JSON must match it; buy and
	// the RESOURCE branch of onResult read "key" and "type" from it.
	this.url = url;
	this.productJson = productObject;
	this.type = type;
}

/**
 * Creates a catalog product without a json object
 * @param url The url to contact to get the product information
 */
public StoreProduct(String url) {
	// A catalog has no JSON of its own, so productJson stays null; buy and isCertificateExpired
	// must not be reached for this kind of product.
	this.url = url;
	this.productJson = null;
	this.type = ProductType.CATALOG;
}
/**
 * Build the url which should be used to view the package
 * @param packageId The id of the package
 * @return The package url
 */
public static String buildCatalogUrl(String packageId) {
	// Returns a content given a set: /getSetContent/:set_id
	String baseUrl = "https://www.mapstore.example/store/index.php/airnavigation_services";
	// The format string has two placeholders, so String.format drops the trailing date argument
	// and the URL ends with the package id.
	return String.format("%s/getSetContent/%s", baseUrl, packageId,
			new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
}

/**
 * Build the url which should be used to view a bundle
 * @param bundleName The name of the bundle
 * @return The bundle url
 */
public static String buildBundleUrl(String bundleName) {
	// Returns a list of epk given a bundle: /getFilesForBundle/:bundle_id/:last_update/
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	String baseUrl = "https://www.mapstore.example/store/index.php/airnavigation_services";
	// The last path segment is always the fixed "4001-01-01", never today's date.
	return String.format("%s/getFilesForBundle/%s/%s", baseUrl, bundleName, "4001-01-01");

}
/**
 * Start the purchase of this product, or explain how to manage it if it is a subscription
 * @param fragment The fragment from which the purchase is made
 */
public void buy(MapStoreFragment2 fragment) {		
	try {
		AirApplication.getBillingHelper();
		// A missing "key" or "type" throws JSONException, which is reported by the toast at the
		// bottom instead of starting a purchase.
		String productKey = productJson.getString("key");
		String productType = productJson.getString("type");
		Activity activity = fragment.getActivity();
	
		// Falls back to the application's current activity when the fragment is detached.
		if (activity == null) {
			activity = AirApplication.getCurrentActivity();
		}	
		if (activity == null)	
			Log.v("AirNavigation", "Unable to get the current Activity");
		// Subscriptions are never bought through billing here; the user only gets a dialog
		// pointing to the local help.
		if ("subscription".equals(productType)) {
			FragmentActivity activity2 = fragment.j();
			AlertDialog.Builder builder = new AlertDialog.Builder(activity2);
			builder.setMessage("This product is a subscription and must be managed from your Air Navigation user account. For more information, read the local help.")
			       .setCancelable(false)
			       .setPositiveButton("Local Help", new LocalHelpListener(this))
			       .setNegativeButton("Ok", null);
			AlertDialog alert = builder.create();
			alert.show();
			
		}
		else {
			BillingHelper billingHelper = AirApplication.getBillingHelper();
			PendingIntent pendingIntent = null;
			// Before billing setup has created a connection, no pending intent is requested and
			// the purchase silently stops after a log line.
			if (billingHelper.helper != null)
				pendingIntent = billingHelper.helper.getPendingIntent(productKey);
			
			if (pendingIntent == null) {
			
				Log.v("AirNavigation", "No pending intent for key " + productKey);
		
			}
			else {
					try {
						int requestCode = Integer.valueOf(0);
						int flags = requestCode;
						int extraFlags = requestCode;
						Intent fillInIntent = new Intent();
						int startActivityForResult = 1001;
						// Request code 1001 is what the activity receives in onActivityResult for
						// this purchase; the flag mask, flag values and extra flags are all zero.
						activity.startIntentSenderForResult(pendingIntent.getIntentSender(), startActivityForResult, fillInIntent, flags, extraFlags, requestCode);
					} catch (IntentSender.SendIntentException e) {
						e.printStackTrace();
					}
			}
		
		}
	} catch (JSONException e) {
		AirApplication.showToast("Error on buy " + e.getMessage(), Toast.LENGTH_LONG); // TODO traite
		e.printStackTrace();
	}
}

/**
 * Contact the map store to get the list of epk
 * @param listener the listener that will be given the results
 * @return true if the request was started, false if not
 */
public boolean startStoreRequest(EpkFileListListener listener) {

	if (!AirApplication.isNetworkConnected())
		return false;
	Thread t = new StoreRequestThread(url, listener);
	t.start();
	return true;
}

/**
 * Show the view with which the user can see information and buy this product
 */
private void showPurchaseView() {
	MapStoreFragment2 frag = MapStoreFragment2.newInstance(this);
	frag.setItemSelectionListener(this);
	AirApplication.showFragment(frag);
	
}

/**
 * @see com.daltalio.airnavigation.mapstore.callbacks.JsonResultListener#onResult(org.json.JSONObject, java.lang.String)
 */
@Override
public void onResult(JSONObject result, String key) {	
	// Each result opens one level deeper: catalog to bundle, bundle to resource. The key becomes
	// the id in the next URL.
	switch (type) {
	case CATALOG: 
		StoreProduct product = new StoreProduct(buildCatalogUrl(key), ProductType.BUNDLE, result);
		product.setFragmentManager(fragmentManager);
		product.showPurchaseView();
		break;
	case BUNDLE:
		product = new StoreProduct(buildBundleUrl(key), ProductType.RESOURCE, result);
		product.setFragmentManager(fragmentManager);
		product.showPurchaseView();
		break;
	case RESOURCE:
		// The product has been received
		try {
			// Only a "free" resource starts downloading automatically; any other type only
			// notifies the shared download listener.
			String productType = productJson.getString("type");
			if ("free".equals(productType)) {
				// This is a free epk, we must start downloading it
				Thread thread = new FreeDownloadThread(this);
				thread.start();
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		if (StoreProduct.downloadListener != null)
			StoreProduct.downloadListener.onResponse(productJson, result, key);
		
	default:
		break;
	
	}
}

/**
 * Returns true while an epk's certificate is not yet usable, which keeps PollRunnable polling.
 * Non-RESOURCE products always return false.
 */
public boolean isCertificateExpired() {
	if (this.type == ProductType.RESOURCE) { // This object represents an epk
		Bundle2 epk = Bundle2.fromJson(this.productJson);
		// Epk JSON that cannot be parsed counts as expired, so polling goes on.
		if (epk == null)
			return true;
		// A bundle that verifies as VALID is never expired; otherwise the answer depends on
		// whether the device holds a valid certificate for its key.
		if (!(boolean)(epk.verify() == VerificationStatus.VALID))
			return ! AndroidDevice.isCertificateValid(epk.getKey());
	}
	return false;
}
}
