/*
 * Forwards each reorder from the list, as source and target positions, to
 * InstalledProductsFragment.moveProduct.
 */
package com.daltalio.airnavigation.mapstore.views;

final class ReorderListener implements com.commonsware.cwac.tlv.e {

	final InstalledProductsFragment fragment;

	ReorderListener(InstalledProductsFragment a) {
		fragment = a;
	}

	@Override
	public void a(int from, int to) {
		fragment.moveProduct(from, to);
	}

}
