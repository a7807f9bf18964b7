// Stand-in for the in-app billing client's Purchase (an owned product).
package com.daltalio.airnavigation.billing.util;

public class Purchase {
	private final String sku;
	private final String token;
	private final int purchaseState;

	Purchase(String sku, String token, int purchaseState) {
		this.sku = sku;
		this.token = token;
		this.purchaseState = purchaseState;
	}

	public String getSku() {
		return sku;
	}

	public String getToken() {
		return token;
	}

	/** 0 purchased, 1 cancelled, 2 refunded. */
	public int getPurchaseState() {
		return purchaseState;
	}

	@Override
	public String toString() {
		// The library prints Play's full purchase JSON, which also has order id and purchase time.
		return "PurchaseInfo(type:inapp):{\"productId\":\"" + sku + "\",\"purchaseState\":" + purchaseState + ",\"purchaseToken\":\"" + token + "\"}";
	}
}
