/*
 * Polls DownloadManager for the state of each tracked download and reports to a listener. The
 * shared items list holds DownloadItem records keyed by download id. findOrAddItem returns the
 * existing record, or appends a new one and fills it from the manager straight away. Each run
 * refreshes every record from the manager's cursor. It then calls onPollCompleted, followed by
 * onItemsChanged only when some record's status or progress moved.
 */
package com.daltalio.airnavigation.mapstore.downloading;

import android.app.DownloadManager;
import android.database.Cursor;

import com.daltalio.airnavigation.mapstore.status.ChartDownloadStatus;

import java.util.ArrayList;
import java.util.Iterator;

public final class DownloadPollTask implements Runnable {
    DownloadManager manager;
    ArrayList items;
    public DownloadProgressListener listener;

    public DownloadPollTask(DownloadManager downloadManager, ArrayList items, DownloadProgressListener listener) {
        this.manager = downloadManager;
        this.items = items;
        this.listener = listener;
    }

    /**
     * Linear search by id, so each call walks the list; an id already tracked is returned as is
     * and never appended twice.
     */
    public final DownloadItem findOrAddItem(long id, long size) {
        Iterator i = items.iterator();

        while (i.hasNext()) {
            DownloadItem item = (DownloadItem) i.next();
            if (item.id == id) {
                return item;
            }
        }

        // Create the new item
        DownloadItem added = new DownloadItem("", 0, id, 0L, size);
        items.add(added);
        refreshItem(added);
        return added;
    }

    private boolean refreshItem(DownloadItem item) {
        boolean changed = false;
        DownloadManager.Query query = new DownloadManager.Query();
        try {
            query.setFilterById(item.id);
        } catch (Exception e) {
        }
        Cursor cursor = this.manager.query(query);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_DESCRIPTION));
                    ChartDownloadStatus.isAvailable();
                    DownloadItem next = new DownloadItem(
                            cursor.getString(cursor.getColumnIndex("title")),
                            cursor.getInt(cursor.getColumnIndex("status")),
                            cursor.getLong(cursor.getColumnIndex("_id")),
                            cursor.getLong(cursor.getColumnIndex("bytes_so_far")),
                            cursor.getLong(cursor.getColumnIndex("total_size")));
                    // Only status, bytes so far and title are copied, and only when status or
                    // getProgress differs; a change in bytes that leaves the progress value equal
                    // is not copied or reported.
                    if ((next.status != item.status) || (next.getProgress() != item.getProgress())) {
                        item.status = next.status;
                        item.bytesSoFar = next.bytesSoFar;
                        item.title = next.title;
                        changed = true;
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return changed;
    }

    /**
     * Refresh every tracked item from the DownloadManager and notify the
     * listener.
     * {@link DownloadProgressListener#onItemsChanged} is invoked if an item changed.
     */
    @Override
    public final void run() {
        boolean changed = false;
        for (DownloadItem item : (ArrayList<DownloadItem>) items) {
            // refreshItem is evaluated first so every item is refreshed on each pass.
            changed =
                    (refreshItem(item) || changed);
        }

        // With no listener the records are still refreshed but nobody is told; with one,
        // onPollCompleted fires on every pass whether or not anything changed.
        if (this.listener != null) {
            this.listener.onPollCompleted();
            if (changed) {
                this.listener.onItemsChanged();
            }
        }
    }
}
