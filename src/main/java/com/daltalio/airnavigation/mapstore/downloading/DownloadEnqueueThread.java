/*
 * Decides on a background thread whether a map bundle must be fetched again or can be installed
 * from a file already on disk. It checks the bundle's local file, then its existing path, using
 * the map store manager's verification against the bundle's stored values. A verified existing
 * path wins, and the file at the download destination is deleted. Otherwise it enqueues a
 * DownloadManager request that writes to the destination path. It then records the returned
 * download id, a cleared notified flag and status 1 in the bundle row, so the finished download
 * can be matched back to that row.
 */
package com.daltalio.airnavigation.mapstore.downloading;

import android.app.DownloadManager;
import android.content.ContentValues;
import android.net.Uri;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.mapstore.db.BundleColumns;
import com.daltalio.airnavigation.mapstore.db.BundleProvider;

import java.io.File;
import java.util.List;

final class DownloadEnqueueThread extends Thread {
    final DownloadRequest owner;
    private final File localFile;
    private final String existingPath;
    private final String localPath;
    private final ContentValues values;
    private final String destPath;
    private final DownloadManager manager;

    DownloadEnqueueThread(DownloadRequest owner, File localFile, String localPath, ContentValues values, String existingPath, String destPath, DownloadManager manager) {
        this.owner = owner;
        this.localFile = localFile;
        this.localPath = localPath;
        this.values = values;
        this.existingPath = existingPath;
        this.destPath = destPath;
        this.manager = manager;
    }

    @Override
    public final void run() {
        // When the local file exists and verifies, retry is false and that same file is integrated
        // below without any download.
        boolean retry = !this.localFile.exists() || !AirApplication.getMapStoreManager().verifyBundle(this.localPath, this.values);
        String verifiedPath = this.localPath;
        // The existing path is checked second and overrides the result above: if it verifies, the
        // destination file is removed and the existing path is what gets integrated, even when the
        // local file failed.
        if (new File(this.existingPath).exists() && AirApplication.getMapStoreManager().verifyBundle(this.existingPath, this.values)) {
            new File(this.destPath).delete();
            verifiedPath = this.existingPath;
            retry = false;
        }
        if (retry) {
            // Removes any earlier file at the destination before the new request targets that same
            // path.
            new File(this.destPath).delete();
            DownloadRequest owner = this.owner;
            Uri uri = Uri.parse(owner.url);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            request.setAllowedOverRoaming(false);
            request.setMimeType("application/octet-stream");
            if (owner.wifiOnly) {
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            } else {
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
            }
            request.setDestinationUri(Uri.parse("file://" + this.destPath));
            request.setDescription("Air Navigation");
            List<String> pathSegments = uri.getPathSegments();
            // The title is the last path segment of the URL, so ".../charts/alps.epk" gives
            // "alps.epk"; a URL with no segments falls back to the destination file's name.
            request.setTitle(pathSegments != null && pathSegments.size() > 0
                    ? pathSegments.get(pathSegments.size() - 1) : new File(this.destPath).getName());
            long enqueuedId = manager.enqueue(request);
            ContentValues entry = new ContentValues();
            // The enqueued id is stored so that later lookups by DOWNLOAD_ID find this row, and
            // the notified flag is reset to 0 for the new attempt.
            entry.put(BundleColumns.DOWNLOAD_ID.toString(), enqueuedId);
            entry.put(BundleColumns.DOWNLOAD_NOTIFIED.toString(), 0);
            entry.put(BundleColumns.STATUS.toString(), 1);
            BundleProvider.update(AirApplication.getMapStoreManager().getContentResolver(), owner.downloadUri, entry);
        } else {
            // Reached only for a verified file, which is integrated without downloading.
            ElevationHelper.integrateEpkFile(verifiedPath, AirApplication.getMapStoreManager());
        }
    }
}
