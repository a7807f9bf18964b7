/*
 * Shadows the platform download manager for the store tests so it behaves as a device does in two
 * ways: enqueue leaves each request pending until a test moves it on, and query copies the
 * shadow's result into a MatrixCursor with a fixed column set.
 */
package com.daltalio.airnavigation.mapstore;

import android.app.DownloadManager;
import android.database.Cursor;
import android.database.MatrixCursor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * Robolectric's download manager, with an enqueued request pending as on a device (Robolectric leaves its status 0)
 * and query results that a device's cursor gives (Robolectric's has no isAfterLast).
 */
@Implements(DownloadManager.class)
public class PendingDownloadManager extends ShadowDownloadManager {
	@Implementation
	@Override
	protected long enqueue(DownloadManager.Request request) {
		// The parent assigns the id; the status is then set on the request's shadow, so the app
		// sees STATUS_PENDING until StoreScreens.start.
		long id = super.enqueue(request);
		((ShadowRequest) Shadow.extract(request)).setStatus(DownloadManager.STATUS_PENDING);
		return id;
	}

	@Implementation
	@Override
	protected Cursor query(DownloadManager.Query query) {
		String[] columns = {DownloadManager.COLUMN_ID, DownloadManager.COLUMN_TITLE, DownloadManager.COLUMN_DESCRIPTION,
				DownloadManager.COLUMN_STATUS, DownloadManager.COLUMN_REASON, DownloadManager.COLUMN_URI,
				DownloadManager.COLUMN_LOCAL_URI, DownloadManager.COLUMN_TOTAL_SIZE_BYTES,
				DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR};
		// A MatrixCursor gives the full cursor API, including isAfterLast.
		MatrixCursor rows = new MatrixCursor(columns);
		Cursor robolectric = super.query(query);
		for (int i = 0; i < robolectric.getCount(); i++) {
			// The first pass moves to the first row and later passes to the next; a row the cursor
			// cannot reach is skipped.
			if (i == 0 ? robolectric.moveToFirst() : robolectric.moveToNext()) {
				// COLUMN_REASON is always 0.
				rows.addRow(new Object[] {robolectric.getLong(robolectric.getColumnIndex(columns[0])),
						robolectric.getString(robolectric.getColumnIndex(columns[1])),
						robolectric.getString(robolectric.getColumnIndex(columns[2])),
						robolectric.getInt(robolectric.getColumnIndex(columns[3])), 0,
						robolectric.getString(robolectric.getColumnIndex(columns[5])),
						robolectric.getString(robolectric.getColumnIndex(columns[6])),
						robolectric.getLong(robolectric.getColumnIndex(columns[7])),
						robolectric.getLong(robolectric.getColumnIndex(columns[8]))});
			}
		}
		// The rows have been copied, so the parent's cursor is closed before returning.
		robolectric.close();
		return rows;
	}
}
