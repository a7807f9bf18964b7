// Stand-in for the Google Play licensing library (LVL) LicenseChecker: there is no licence server here, so every check is refused.
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {
	public LicenseChecker(Context context, Policy policy, String encodedPublicKey) {
	}

	/** The server's answer is always "not licensed". */
	public synchronized void checkAccess(LicenseCheckerCallback callback) {
		// Answers at once, while the library answers later, off the caller's thread.
		callback.dontAllow(Policy.NOT_LICENSED);
	}

	public synchronized void onDestroy() {
	}
}
