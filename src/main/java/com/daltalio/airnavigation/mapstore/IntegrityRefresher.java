/*
 * Keeps a bundle row's INTEGRITY_VALUE current while a file is hashed. Each progress call stamps
 * the current time, writes the row and sleeps 10 ms on the calling thread.
 */
package com.daltalio.airnavigation.mapstore;

import android.content.ContentValues;

import com.daltalio.airnavigation.mapstore.utils.ProgressListener;
import com.daltalio.airnavigation.mapstore.db.BundleColumns;

final class IntegrityRefresher implements ProgressListener {

	final private ContentValues values;

	final private String key;

	final MapStoreManager store;

	IntegrityRefresher(MapStoreManager store, ContentValues values,
			String key) {
		this.store = store;
		this.values = values;
		this.key = key;
	}

	@Override
	public void onProgress() {
		try {
			values.put(BundleColumns.INTEGRITY_VALUE.toString(),
					System.currentTimeMillis());
			store.updateEntry(values);
			// Failures, including an interrupted sleep, are swallowed, so onProgress never throws
			// back into the hashing.
			Thread.sleep((long) 10);
		} catch (Exception e) {
		}
	}
}
