/*
 * Relays progress-handler notices to the download queue dialog. A change in items redraws its
 * adapter, and a finished poll does nothing.
 */
package com.daltalio.airnavigation.mapstore.views;

final class QueueChangeListener implements com.daltalio.airnavigation.mapstore.downloading.DownloadProgressListener {
	final DownloadQueueFragment fragment;

	QueueChangeListener(DownloadQueueFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemsChanged() {
		fragment.adapter.notifyDataSetChanged();
	}

	@Override
	public void onPollCompleted() {
	}
}
