/*
 * Progress listener that redraws the store list whenever the download tracker reports changed
 * items; through the adapter's override this also advances the integrity-check dot animation.
 */
package com.daltalio.airnavigation.mapstore.views;

final class ListRefreshListener implements
                com.daltalio.airnavigation.mapstore.downloading.DownloadProgressListener {
    final MapStoreFragment2 fragment;

    ListRefreshListener(final MapStoreFragment2 fragment0) {
        super();
        this.fragment = fragment0;
    }

    @Override
    public final void onPollCompleted() {
    }

    @Override
    public final void onItemsChanged() {
        fragment.adapter.notifyDataSetChanged();
    }
}
