/*
 * Activity for the download-notification click action. It reads every system DownloadManager entry
 * into a list and shows the entries through DownloadListAdapter.
 */
package com.daltalio.airnavigation.mapstore.views;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;

import com.daltalio.airnavigation.mapstore.downloading.DownloadItem;
import com.daltalio.airnavigation.mapstore.status.ChartDownloadStatus;

import java.util.LinkedList;

public class MapDownloaderActivity extends Activity {

	public void onCreate(final Bundle bundle) {
		super.onCreate(bundle);

		setContentView(com.daltalio.airnavigation.R.layout.map_downloader_activity);
		final String action = getIntent().getAction();
		// Only this action fills the list; any other action just shows the layout.
		if (action.equals("android.intent.action.DOWNLOAD_NOTIFICATION_CLICKED")) {
			final DownloadManager dm = (DownloadManager) this.getSystemService(Context.DOWNLOAD_SERVICE);
			final Cursor q = dm.query(new DownloadManager.Query());
			final LinkedList<DownloadItem> list = new LinkedList<DownloadItem>();
			if (q != null) {
				try {

					q.moveToFirst();
					// Unlike the queue dialog, every entry is kept, the title is shown unchanged
					// and the total size comes from the cursor.
					while (!q.isAfterLast()) {

						final String description = q.getString(q.getColumnIndex(DownloadManager.COLUMN_DESCRIPTION));
						ChartDownloadStatus.isAvailable();
						list.add(
								new DownloadItem(
										q.getString(q.getColumnIndex(DownloadManager.COLUMN_TITLE)),
										q.getInt(q.getColumnIndex(DownloadManager.COLUMN_STATUS)),
										q.getLong(q.getColumnIndex(DownloadManager.COLUMN_ID)),
										q.getLong(q.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)),
										q.getLong(q.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES))));
						q.moveToNext();
					}
				} finally {
					// Closed in finally, so the cursor is released even if a row fails to read.
					q.close();
				}
			}

			final ListView listView = (ListView) this.findViewById(com.daltalio.airnavigation.R.id.downloadList);
			listView.setAdapter(new DownloadListAdapter(this, this, list.toArray()));
		}
	}

}
