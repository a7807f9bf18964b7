// Stand-in for the Google Play licensing library (LVL) AESObfuscator; this stand-in caches no licence, so nothing is obfuscated.
package com.google.android.vending.licensing;

public class AESObfuscator {
	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
	}
}
