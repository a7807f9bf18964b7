/*
 * Finishes a completed download off the main thread. It looks up the bundle row by download id and
 * acts only while that row's status counts as downloading or checking integrity. The file's bundle
 * entry is verified with the map store manager, a verified file is handed to the elevation helper,
 * and outcomes are reported through application messages. For paths without "appchart", success
 * also reloads the maps and makes the new file the active map.
 */
package com.daltalio.airnavigation.mapstore.downloading;

import android.content.ContentValues;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.jniwrapper.AirNavigationEnvironment;
import com.daltalio.airnavigation.mapstore.MapStoreManager;
import com.daltalio.airnavigation.mapstore.db.BundleColumns;
import com.daltalio.airnavigation.mapstore.db.BundleProvider;
import com.daltalio.airnavigation.mapstore.status.ChartDownloadStatus;

final class EpkInstallThread extends Thread {
    final MapDownloadReceiver receiver;
    private final long downloadId;
    private final String filename;

    EpkInstallThread(MapDownloadReceiver receiver, long downloadId, String filename) {
        this.receiver = receiver;
        this.downloadId = downloadId;
        this.filename = filename;
    }

    @Override
    public final void run() {
        ContentValues download = BundleProvider.queryFirst(AirApplication.getMapStoreManager().getContentResolver(), BundleColumns.DOWNLOAD_ID.toString() + "=?", new String[]{Long.toString(this.downloadId)});
        // A bundle row with this download id must exist; its status column is read straight from
        // the result.
        long status=download.getAsLong(BundleColumns.STATUS.toString());

        // Nothing happens unless the status is downloading or checking integrity.
        if (ChartDownloadStatus.isDownloading(status) || ChartDownloadStatus.isCheckingIntegrity (status)) {
            MapStoreManager manager = AirApplication.getMapStoreManager();
            // Both flags start true; a missing filename, a missing entry or a failed verification
            // clears them.
            boolean installedStatusOk=true;
            boolean integrityOk=true;

            if (filename==null) {
                AirApplication.showMessage("No Filename");
                installedStatusOk=false;
            } else {

                ContentValues values=manager.findEntry(filename);
                // With no entry for the file, verification cannot run and the install counts as
                // failed.
                if (values!=null) {
                    integrityOk=manager.verifyBundle(filename, values);
                }
                else {
                    AirApplication.showMessage("No content values");
                    integrityOk=false;
                }
                if (integrityOk) {
                    String destPath=filename.replace(".bin", "");
                    ElevationHelper.integrateEpkFile(filename, manager);
                } else {
                    AirApplication.showMessage("MD5 false");
                    installedStatusOk=false;
                }
            }

            // manage results
            if (!installedStatusOk) {
                // Paths containing "appchart" produce no message on either outcome.
                if (!MapDownloadReceiver.isAppChartFile(filename)) {
                    AirApplication.showMessage ("Downloaded file " + filename + " could not be treated");
                }
            } else {
                if (!MapDownloadReceiver.isAppChartFile(filename)) {
                    // reload the maps
                    AirNavigationEnvironment.getInstance().oglReloadMaps();
                    // make the downloaded map active
                    AirNavigationEnvironment.getInstance().setAndSaveMapActiveByPath(filename);
                    AirApplication.showMessage ("Downloaded file " + filename + " installed");
                }

            }

        }

    }
}
