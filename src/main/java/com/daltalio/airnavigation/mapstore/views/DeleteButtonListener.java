/*
 * Click handler bound to one row of the download list; it keeps that row's item and asks the
 * adapter to remove that item's download, by id, from the system download manager.
 */
package com.daltalio.airnavigation.mapstore.views;

import android.view.View;

import com.daltalio.airnavigation.mapstore.downloading.DownloadItem;

final class DeleteButtonListener implements View.OnClickListener {
    final DownloadListAdapter adapter;
    private final DownloadItem item;

    DeleteButtonListener(final DownloadListAdapter adapter0, final DownloadItem item0) {
        super();
        this.adapter = adapter0;
        this.item = item0;
    }

    @Override
    public final void onClick(final View v) {
        adapter.cancelDownload(item.id);
    }
}
