package com.daltalio.airnavigation.mapstore.downloading;

/**
 * Callbacks for download progress polling: onPollCompleted after a poll,
 * onItemsChanged when a tracked download changed.
 */
public interface DownloadProgressListener {
	/**
	 * Called when the list or an item's progress has changed.
	 */
	void onItemsChanged();

	/**
	 * Called after every poll, whether or not anything changed.
	 */
	void onPollCompleted();
}
