/*
 * Click handler that asks the store fragment to start a purchase; it is set on resource products
 * that are not yet purchased.
 */
package com.daltalio.airnavigation.mapstore.views;

import android.view.View;

final class ProductBuyListener implements View.OnClickListener {
    final MapStoreFragment2 fragment;

    ProductBuyListener(final MapStoreFragment2 fragment0) {
        super();
        this.fragment = fragment0;
    }

    @Override
    public final void onClick(final View v) {
        fragment.startPurchase();
    }
}
