/*
 * Click handler that asks the store fragment to download all listed items; the fragment sets it
 * when the product's certificate is still valid.
 */
package com.daltalio.airnavigation.mapstore.views;

import android.view.View;

final class BundleDownloadListener implements View.OnClickListener {
    final MapStoreFragment2 fragment;

    BundleDownloadListener(final MapStoreFragment2 fragment0) {
        super();
        this.fragment = fragment0;
    }

    @Override
    public final void onClick(final View v) {
        fragment.downloadAll();
    }
}
