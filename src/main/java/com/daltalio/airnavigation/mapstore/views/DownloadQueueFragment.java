/*
 * Shows the system download queue in a dialog. On first view creation it reads the DownloadManager
 * entries into items and starts a background thread with the completed download paths. It then
 * builds a progress handler and an adapter over that same items list. The handler polls while the
 * fragment is resumed and reports changes through QueueChangeListener, which redraws the adapter.
 * Pausing stops both the polling and the thread.
 */
package com.daltalio.airnavigation.mapstore.views;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.daltalio.airnavigation.mapstore.status.ChartDownloadStatus;
import com.daltalio.airnavigation.ui.DialogFragmentBase;

import java.util.ArrayList;
import java.util.LinkedList;

public final class DownloadQueueFragment extends DialogFragmentBase {

	com.daltalio.airnavigation.mapstore.downloading.DownloadProgressHandler monitor;
	DownloadQueueAdapter adapter;
	ArrayList items;
	com.daltalio.airnavigation.mapstore.downloading.DownloadListThread worker;

	@SuppressWarnings("unchecked")
	@Override	
	public View onCreateView(android.view.LayoutInflater layoutInflater, android.view.ViewGroup viewGroup,
			android.os.Bundle bundle) {
		// The inflated view is kept between calls. When it is reused it is first detached from any
		// other parent, since a view can have only one, and the setup below is not repeated.
		if (contentView != null) {
			final ViewGroup parent = (ViewGroup) contentView.getParent();
			if ((parent != viewGroup) && (parent != null)) {
				parent.removeView(contentView);
			}
			return contentView;
		}
		contentView = layoutInflater.inflate(com.daltalio.airnavigation.R.layout.download_list_fragment, viewGroup, false);
		final DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
		
		LinkedList<String> completedFiles = com.daltalio.airnavigation.mapstore.downloading.DownloadRequest.collectCompletedPaths(downloadManager);

		worker = new com.daltalio.airnavigation.mapstore.downloading.DownloadListThread(completedFiles);
		worker.start();

		final Cursor q = downloadManager.query(new DownloadManager.Query());
		items = new ArrayList();
		if (q != null) {
			try {
				// On an empty cursor moveToFirst leaves it past the end, so the loop body never
				// runs.
				q.moveToFirst();
				while (!q.isAfterLast()) {
					final String description = q.getString(q.getColumnIndex(DownloadManager.COLUMN_DESCRIPTION));
					ChartDownloadStatus.isAvailable();
					String fileName = q.getString(q.getColumnIndex(DownloadManager.COLUMN_TITLE));
					// Titles ending in ".bin" lose those four characters, so "chart.bin" shows as
					// "chart".
					if (fileName.endsWith(".bin")) {
						fileName = fileName.substring(0, fileName.length() - 4);
					}
					// The expected size comes from ChartDownloadStatus by download id, not from
					// the cursor.
					final long size = ChartDownloadStatus.getSizeByDownloadId(q.getLong(q.getColumnIndex(DownloadManager.COLUMN_ID)));
					final com.daltalio.airnavigation.mapstore.downloading.DownloadItem item = new com.daltalio.airnavigation.mapstore.downloading.DownloadItem(
							fileName,
							q.getInt(q.getColumnIndex(DownloadManager.COLUMN_STATUS)),
							q.getLong(q.getColumnIndex(DownloadManager.COLUMN_ID)),
							q.getLong(q.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)),
							size);
					// Entries whose status is 8 are not listed.
					if (item.status != 8) {
						items.add(item);
					}
					q.moveToNext();
				}
			} finally {
				// The cursor is closed even if reading a row throws.
				q.close();
			}
		}
		monitor = new com.daltalio.airnavigation.mapstore.downloading.DownloadProgressHandler(downloadManager, items, new QueueChangeListener(this));
		adapter = new DownloadQueueAdapter(this, getActivity(), items);
		final ListView listView = (ListView) contentView.findViewById(com.daltalio.airnavigation.R.id.downloadList);
		listView.setAdapter(adapter);
		setTitle2("Download queue");
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		hideProgress();
	}

	@Override
	public void onResume() {
		super.onResume();
		monitor.startPolling();
	}

	@Override
	public void onPause() {
		if (worker != null) {
			worker.requestStop();
		}
		monitor.stopPolling();
		super.onPause();
	}

}
