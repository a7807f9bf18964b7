package com.daltalio.airnavigation.mapstore;

import com.daltalio.airnavigation.billing.util.PurchaseFinishedListener;

/**
 * Listener for when a product has been purchased
 */
final class PurchaseListener implements PurchaseFinishedListener { 
	/**
	 * Class constructor with base class pointer
	 * @param billingHelper
	 */
	PurchaseListener(BillingHelper billingHelper) {
		// Keeps the back-reference but adds no behavior of its own.
		this.billingHelper = billingHelper;
	}
	final BillingHelper billingHelper;
}
