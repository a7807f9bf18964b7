/*
 * Delete-button handler for one installed product row. It passes the product to
 * InstalledProductsFragment.removeProduct, which deactivates it and drops the row.
 */
package com.daltalio.airnavigation.mapstore.views;

import android.view.View;

final class RemoveProductListener implements View.OnClickListener {

	private final ProductEntry2 product;
	final InstalledProductAdapter adapter;

	RemoveProductListener(final InstalledProductAdapter adapter, final ProductEntry2 product) {
		this.adapter = adapter;
		this.product = product;
	}

	@Override
	public void onClick(final View v) {
		adapter.fragment.removeProduct(product);
	}

}
