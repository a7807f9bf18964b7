/*
 * Shows system download-manager entries as list rows, each with a title, a status text and a
 * delete button. getView reuses or inflates a row, fills it from the DownloadItem at that
 * position, and maps the DownloadManager status code to a label or a percentage. The delete button
 * removes the download through cancelDownload; it is hidden for running and successful downloads
 * and shown for the rest.
 */
package com.daltalio.airnavigation.mapstore.views;

import android.app.DownloadManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.mapstore.downloading.DownloadItem;

final class DownloadListAdapter extends ArrayAdapter<Object> {
    final MapDownloaderActivity activity;

    public DownloadListAdapter(
            final MapDownloaderActivity activity, 
            final Context context, 
            final Object[] objects) {
        // The items are typed Object, so getView casts each one to DownloadItem; an array holding
        // anything else fails there with a ClassCastException.
        super(context, R.layout.download_itemlist, R.id.name, objects);
        this.activity = activity;
    }

    @Override
    public final View getView(final int position, final View convertView0, final ViewGroup parent) {
        View convertView = convertView0;
        // A row is inflated only when no recycled one is passed in; a recycled row keeps its
        // earlier listener and button visibility, so the steps below reset both on every call.
        if (convertView == null) {
            LayoutInflater inflater = 
                (LayoutInflater)getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.download_itemlist, null);
        }

        final DownloadItem item = (DownloadItem) getItem(position);

        final TextView name = (TextView)convertView.findViewById(R.id.name);
        name.setText(item.title);

        final ImageButton deleteButton = 
            (ImageButton)convertView.findViewById(R.id.delete);
        // The button is made visible first because a recycled row may have had it hidden by a
        // running or successful item.
        deleteButton.setVisibility(View.VISIBLE);
        deleteButton.setOnClickListener(new DeleteButtonListener(this, item));

        final TextView status = (TextView)convertView.findViewById(R.id.status);

        // Status codes other than the five below leave the status text as it was, so a recycled
        // row keeps its previous label.
        switch (item.status) {
            case DownloadManager.STATUS_FAILED:
                status.setText("Failed");
                break;
            case DownloadManager.STATUS_PAUSED:
                status.setText("Paused");
                break;
            case DownloadManager.STATUS_PENDING:
                status.setText("Pending");
                break;
            // The long multiply keeps byte counts from overflowing, e.g. 512 of 2048 bytes shows
            // "25 %". A totalBytes of zero, not yet known, shows "Running" instead.
            case DownloadManager.STATUS_RUNNING:
                status.setText(item.totalSize == 0 ? "Running" :
                        String.format(
                                "%2d %%", 
                                (int) (item.bytesSoFar*100L/item.totalSize)));
                deleteButton.setVisibility(View.GONE);
                break;
            case DownloadManager.STATUS_SUCCESSFUL:
                status.setText("Successful");
                deleteButton.setVisibility(View.GONE);
                break;
        }

        return convertView;
    }

    /**
     * Removes the download with this id through the system DownloadManager, which cancels it if it
     * is still running and drops it from the manager; the ids come from DownloadItem.id.
     */
    final void cancelDownload(final long id) {
        ((DownloadManager)activity.getSystemService(
                Context.DOWNLOAD_SERVICE)).remove(id);
    }
}
