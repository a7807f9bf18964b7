/*
 * Delete-button handler for one download row.
 */
package com.daltalio.airnavigation.mapstore.views;

import android.view.View;

final class RemoveDownloadListener implements View.OnClickListener {

	private final com.daltalio.airnavigation.mapstore.downloading.DownloadItem item;
	final DownloadQueueAdapter adapter;

	RemoveDownloadListener(final DownloadQueueAdapter adapter, final com.daltalio.airnavigation.mapstore.downloading.DownloadItem item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(final View v) {
		// The download is removed from the system DownloadManager first, and then its item is
		// removed from the adapter.
		adapter.removeDownload(item.id);
		adapter.remove(item);
	}

}
