/*
 * Click handler that asks the store fragment to start a purchase; the fragment sets it on the
 * product name when the product's certificate has expired.
 */
package com.daltalio.airnavigation.mapstore.views;

import android.view.View;

final class BundleBuyListener implements View.OnClickListener {
    final MapStoreFragment2 fragment;

    BundleBuyListener(final MapStoreFragment2 fragment0) {
        super();
        this.fragment = fragment0;
    }

    @Override
    public final void onClick(final View v) {
        fragment.startPurchase();
    }
}
