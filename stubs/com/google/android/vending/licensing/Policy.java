// Stand-in for the Google Play licensing library (LVL) Policy: the licence server's answers.
package com.google.android.vending.licensing;

public interface Policy {
	/** The server's answer for an application that is not licensed to this user. */
	int NOT_LICENSED = 0x0231;
}
