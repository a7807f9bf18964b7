/*
 * Dialog button handler that starts the fragment's sequential download queue once the user
 * confirms a download of three or more items.
 */
package com.daltalio.airnavigation.mapstore.views;

import android.content.DialogInterface;

final class ConfirmDownloadListener implements DialogInterface.OnClickListener {
    final MapStoreFragment2 fragment;

    ConfirmDownloadListener(final MapStoreFragment2 fragment0) {
        super();
        this.fragment = fragment0;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        fragment.startDownloadQueue();
    }
}
