/*
 * Name and key pair for InstalledMapsAdapter rows. Sorting compares names, so sorted entries need
 * a non-null name.
 */
package com.daltalio.airnavigation.mapstore.views;

public final class ProductEntry implements Comparable {
	String name;
	String key;
	final InstalledMapsAdapter owner;

	@Override
	public int compareTo(Object another) {
		ProductEntry oether = (ProductEntry) another;
		if (oether == null) {
			// A null other entry sorts after this one.
			return -1;
		}
		return this.name.compareTo(oether.name);
	}

	public final String getKey() {
		return key;
	}

	public ProductEntry(final InstalledMapsAdapter aowner, final String aname, final String akey) {
		owner = aowner;
		name = aname;
		key = akey;
	}

	@Override
	public String toString() {
		return name;
	}
}
