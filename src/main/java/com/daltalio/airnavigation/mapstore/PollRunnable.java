package com.daltalio.airnavigation.mapstore;

/**
 * Let the application know that the epk's associated obsolescence certificate has arrived
 *
 */
public final class PollRunnable implements Runnable {
	
	final PollingHandler handler;
	
	public PollRunnable(PollingHandler handler) {
		this.handler = handler;
	}
	@Override
	public void run() {

		// Polls every second, with no limit, until the certificate check passes.
		if (this.handler.store.isCertificateExpired()) { // Poll again later
			this.handler.postDelayed(this.handler.pollTask, 1000);
		} else {
			// Runs once, when polling stops.
			this.handler.purchaseView.updatePurchaseButton();
		}
	}
}
