// Stand-in for the in-app billing client's result of a billing operation (IabResult).
package com.daltalio.airnavigation.billing.util;

public class InventoryResult {
	/** Billing response codes: 0 = OK, 6 = error. */
	public static final int OK = 0;
	public static final int ERROR = 6;

	private final int response;
	private final String message;

	public InventoryResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		// IabResult shows the code's description text here, not the number.
		return "IabResult: " + message + " (response: " + response + ")";
	}
}
