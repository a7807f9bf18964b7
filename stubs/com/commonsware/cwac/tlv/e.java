// Stand-in for the CWAC TouchListView library's DropListener (obfuscated name e).
package com.commonsware.cwac.tlv;

public interface e {
	/** drop(from, to): the row at position from was dropped at position to. */
	void a(int from, int to);
}
