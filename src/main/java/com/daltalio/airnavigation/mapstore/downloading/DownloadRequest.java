/*
 * Creates a map store bundle entry for a URL, starts or resolves its download, and sweeps the
 * DownloadManager's list of downloads. The constructor normalises the URL and asks the map store
 * manager for a bundle row. processDownload reads that row's paths and hands them to a
 * DownloadEnqueueThread, which chooses between installing a verified file and enqueuing a new
 * download. The two static sweeps walk every DownloadManager entry and collect local file paths of
 * successful downloads. collectCompletedPaths also deletes the bundle rows of failed ones, while
 * purgeAndCollectCompleted removes every unfinished or failed download without touching bundle
 * rows.
 */
package com.daltalio.airnavigation.mapstore.downloading;

import android.app.DownloadManager;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.mapstore.MapStoreManager;
import com.daltalio.airnavigation.mapstore.db.BundleColumns;
import com.daltalio.airnavigation.mapstore.db.BundleProvider;
import com.daltalio.airnavigation.mapstore.db.LegacyBundleColumns;
import com.daltalio.airnavigation.mapstore.status.ChartDownloadStatus;

import java.io.File;
import java.util.LinkedList;

import org.json.JSONObject;

public final class DownloadRequest {

    /**
     * Also read by DownloadEnqueueThread as the URI of the download request.
     */
    String url;
    JSONObject params;
    boolean wifiOnly;
    /**
     * Row URI of the bundle entry; processDownload does nothing while it is null.
     */
    Uri downloadUri;

    public DownloadRequest(String url, JSONObject params, String title, String description, String category, long putativeSize, boolean isRequiresWifi) {
        final MapStoreManager manager = AirApplication.getMapStoreManager();

        // normalize the url
        this.url=url.replace("http://", "http:/").replace("http:/", "http://");;
        this.params=params;
        wifiOnly=isRequiresWifi;
        downloadUri=manager.createBundleEntry(this.url, params, title, description, category, putativeSize);
    }

    public final void processDownload(DownloadManager manager) {
        if (this.downloadUri != null) {
            Cursor cursor = AirApplication.getMapStoreManager().getContentResolver().query(this.downloadUri, BundleProvider.COLUMNS, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        // DOWNLOAD_PATH is where DownloadManager will write, PATH is passed on as
                        // the existing path, and the legacy PATH column is the local file checked
                        // first.
                        String downloadPath = cursor.getString(cursor.getColumnIndex(BundleColumns.DOWNLOAD_PATH.toString()));
                        String destPart = cursor.getString(cursor.getColumnIndex(BundleColumns.PATH.toString()));
                        String destFile = cursor.getString(cursor.getColumnIndex(LegacyBundleColumns.PATH.toString()));
                        ContentValues bundleValues = BundleProvider.toContentValues(cursor);
                        File inFile = new File(destFile);
                        // Without a download path no thread is started, so such a row is neither
                        // verified nor downloaded here.
                        if (downloadPath != null) {
                            // Verification and enqueueing run on a separate thread, so this method
                            // returns before the outcome is known.
                            new DownloadEnqueueThread(this, inFile, destFile, bundleValues, destPart, downloadPath, manager).start();
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Scan the downloads known to the DownloadManager, collect the local paths
     * of successful ones and remove failed ones from the provider and the manager.
     */
    public static LinkedList collectCompletedPaths(DownloadManager manager) {
        DownloadManager.Query query = new DownloadManager.Query();
        Cursor c = manager.query(query);
        LinkedList completed = new LinkedList();
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    while (!c.isAfterLast()) {
                        c.getString(c.getColumnIndex(DownloadManager.COLUMN_DESCRIPTION));
                        ChartDownloadStatus.isAvailable();

                        int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        int downloadID = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_ID));
                        // Pending, running and paused downloads fall to the default branch and are
                        // left alone by this sweep.
                        switch (status) {
                            case DownloadManager.STATUS_SUCCESSFUL: {
                                String uriStr = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                                if (uriStr != null) {
                                    completed.add(Uri.decode(uriStr.replace("file://", "")));
                                }
                                break;
                            }
                            case DownloadManager.STATUS_FAILED: {
                                // The bundle row is found by its stored download id and deleted
                                // before the download itself is removed from the manager.
                                BundleProvider.delete(AirApplication.getResolver(), BundleColumns.DOWNLOAD_ID.toString() + "=?", new String[]{Integer.toString(downloadID)});
                                manager.remove(downloadID);
                                break;
                            }
                            default:
                                break;

                        }
                        // The cursor advances after every case, including default, so the loop
                        // always runs to the end of the cursor.
                        c.moveToNext();
                    }
                }
            } finally {
                c.close();
            }
        }
        return completed;
    }

    /**
     * Remove every pending, running, paused or failed download from the
     * DownloadManager and collect the local paths of successful ones.
     */
    public static LinkedList purgeAndCollectCompleted(DownloadManager manager) {
        DownloadManager.Query query = new DownloadManager.Query();
        Cursor c = manager.query(query);
        LinkedList completed = new LinkedList();
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    while (!c.isAfterLast()) {
                        c.getString(c.getColumnIndex(DownloadManager.COLUMN_DESCRIPTION));
                        ChartDownloadStatus.isAvailable();

                        int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        int downloadID = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_ID));
                        switch (status) {
                            // Unfinished downloads are cancelled through remove; bundle rows
                            // holding their ids are not touched by this method.
                            case DownloadManager.STATUS_PENDING:
                            case DownloadManager.STATUS_RUNNING:
                            case DownloadManager.STATUS_PAUSED: {
                                manager.remove(downloadID);
                                break;
                            }
                            case DownloadManager.STATUS_SUCCESSFUL: {
                                String uriStr = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));

                                if (uriStr != null) {
                                    completed.add(Uri.decode(uriStr.replace("file://", "")));
                                }
                                break;
                            }
                            case DownloadManager.STATUS_FAILED: {
                                manager.remove(downloadID);
                                break;
                            }
                            default:
                                break;

                        }
                        c.moveToNext();
                    }
                }
            } finally {
                c.close();
            }
        }
        return completed;
    }
}
