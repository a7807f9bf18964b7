/*
 * Polls once a second through PollRunnable, which reposts itself while the product's certificate
 * is expired and then refreshes the purchase view's button.
 */
package com.daltalio.airnavigation.mapstore;

import android.content.ContentResolver;
import android.os.Handler;

import com.daltalio.airnavigation.mapstore.views.MapStoreFragment2;

/**
 * A class which polls to find out when a purchase has just arrived
 */
@SuppressWarnings("all")
public final class PollingHandler extends Handler {

	PollRunnable pollTask;
	final ContentResolver resolver;
	final StoreProduct store;
	final MapStoreFragment2 purchaseView;
	
	public PollingHandler(StoreProduct product, ContentResolver resolver, MapStoreFragment2 purchaseView) {
		this.resolver = resolver;
		store = product;
		this.purchaseView = purchaseView;
		pollTask = new PollRunnable(this);
	}
	
	public void stopPolling() {
		this.removeCallbacks(pollTask);
	}
	
	public void startPolling() {
		// Removing first leaves only one queued poll if polling is started twice.
		this.removeCallbacks(pollTask);
		this.postDelayed(pollTask, 1000);	
	}
}
