package com.daltalio.airnavigation.mapstore;

import com.daltalio.airnavigation.billing.util.ConsumeFinishedListener;

/**
 * Listener for when a purchase has been consumed
 */
final class ConsumeListener implements ConsumeFinishedListener { 
/**
 * Class constructor with base class pointer
 * @param billingHelper
 */
ConsumeListener(BillingHelper billingHelper) {
	// Keeps the back-reference but adds no behavior of its own.
	this.billingHelper = billingHelper;
}
final BillingHelper billingHelper;
}
