/*
 * Click handler that asks the store fragment to download all items; it is set on resource products
 * that count as purchased.
 */
package com.daltalio.airnavigation.mapstore.views;

import android.view.View;

final class ProductDownloadListener implements View.OnClickListener {
    final MapStoreFragment2 fragment;

    ProductDownloadListener(final MapStoreFragment2 fragment0) {
        super();
        this.fragment = fragment0;
    }

    @Override
    public final void onClick(final View v) {
        fragment.downloadAll();
    }
}
