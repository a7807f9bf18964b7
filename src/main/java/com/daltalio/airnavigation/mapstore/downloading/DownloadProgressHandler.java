/*
 * Runs the poll task on the handler's thread and relays its results to a UI listener. startPolling
 * posts the task after one second. Each completed poll calls back into onPollCompleted, which
 * forwards a change notice and reposts the task after 200 ms while the scheduled flag is set.
 * Polling therefore continues until stopPolling clears the flag and removes any queued run. The
 * class also renders a list row from a DownloadItem, choosing the text and bar visibility by
 * DownloadManager status.
 */
package com.daltalio.airnavigation.mapstore.downloading;

import android.app.DownloadManager;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltalio.airnavigation.R;

import java.util.ArrayList;

/**
 * UI bridge for download progress.
 *
 * <p>Self-reschedules after each poll while {@link #startPolling} is active;
 * call {@link #stopPolling} to stop.
 */
public final class DownloadProgressHandler extends Handler implements DownloadProgressListener {
    final boolean active = true;
    public DownloadProgressListener listener;
    DownloadPollTask poller;
    /**
     * True between startPolling and stopPolling; onPollCompleted reads it to decide whether to
     * post the next run.
     */
    boolean scheduled = false;
    boolean dirty = false;

    public DownloadProgressHandler(DownloadManager downloadManager,
                                   ArrayList items,
                                   DownloadProgressListener listener) {
        this.listener = listener;
        // The handler is itself the poll task's listener, which is how each finished poll comes
        // back to onPollCompleted here.
        this.poller = new DownloadPollTask(downloadManager, items, this);
    }

    public final void stopPolling() {
        scheduled = false;
        removeCallbacks(poller);
    }

    public final void startPolling() {
        scheduled = true;
        // Removing before posting keeps at most one run queued, so repeated startPolling calls do
        // not start parallel poll chains.
        removeCallbacks(poller);
        postDelayed(poller, 1000);
    }

    public final DownloadItem findOrAddItem(long downloadId, long size) {
        return poller.findOrAddItem(downloadId, size);
    }

    /**
     * Mark the item list as changed.
     */
    public final void markChanged() {
        dirty = true;
    }

    /**
     * Shared render routine for map download list rows. Writes title / status /
     * progress bar from the current {@link DownloadItem} snapshot.
     */
    public static void bindItemView(DownloadItem item, View convertView) {
        TextView title = (TextView) convertView.findViewById(R.id.name);
        if (title != null) {
            title.setText(item.title);
            title.setTextColor(Color.BLACK);
        }
        ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.downloadProgressBar);
        TextView status = (TextView) convertView.findViewById(R.id.status);
        if (status != null && progressBar != null) {
            status.setTextColor(Color.BLACK);
            // Paused and running rows both show a percentage and a visible bar; progress 7 shows "
            // 7%" because %2d pads to two characters. Failed, pending and successful hide the bar,
            // and any other status leaves the row's text and bar as they were.
            switch (item.status) {
                case DownloadManager.STATUS_FAILED:
                    status.setText("Failed");
                    progressBar.setVisibility(View.GONE);
                    break;
                case DownloadManager.STATUS_PAUSED:
                    status.setText("Paused");
                    int progress = item.getProgress();
                    status.setText(String.format("%2d%%", progress));
                    progressBar.setProgress(progress);
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case DownloadManager.STATUS_PENDING:
                    status.setText("Pending");
                    progressBar.setVisibility(View.GONE);
                    break;
                case DownloadManager.STATUS_RUNNING:
                    int running = item.getProgress();
                    status.setText(String.format("%2d%%", running));
                    progressBar.setProgress(running);
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    status.setText("Successful");
                    progressBar.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public final void onItemsChanged() {
        if (listener != null) {
            listener.onItemsChanged();
        }
    }

    @Override
    public final void onPollCompleted() {
        // Forwarding here means the outer listener hears about every completed poll; when
        // something changed, the poll task calls onItemsChanged again right after, so that case
        // yields two notices.
        onItemsChanged();
        if (scheduled) {
            postDelayed(poller, 200);
        }
    }
}
