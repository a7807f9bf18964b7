/*
 * Tracks the install and download state of one chart bundle by combining its row in the bundle
 * database, looked up by bundle key, with the Android DownloadManager's record for the download id
 * saved in that row. startDownload reads the stored status code and decides whether to hand a new
 * DownloadRequest to the DownloadManager or only to tell the user why nothing starts. getStatus
 * maps the stored code and the local file to an InstallStatus, calling queryDownloadStatus while a
 * download is in progress. That method and the integrity-timeout branch of getStatus write status
 * changes back through the map store manager. The remaining static helpers read single columns by
 * key or map a file suffix to its chart directory.
 */
package com.daltalio.airnavigation.mapstore.status;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.DownloadManager.Query;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.jniwrapper.AirNavigationEnvironment;
import com.daltalio.airnavigation.mapstore.db.BundleColumns;
import com.daltalio.airnavigation.mapstore.db.BundleProvider;
import com.daltalio.airnavigation.mapstore.downloading.DownloadRequest;
import com.daltalio.airnavigation.mapstore.downloading.DownloadFileFinalizer;
import com.daltalio.airnavigation.resourcedialogs.MessageDialogHelper;
import com.daltalio.airnavigation.startup.FileUtils;

import java.io.File;

import org.json.JSONObject;

public final class ChartDownloadStatus
{
        /**
         * Each name sits at the index equal to its int code below, so STATUS_NAMES[3] reads
         * STATUS_CHECKING_INTEGRITY.
         */
        public static final String[] STATUS_NAMES = { "STATUS_INSTALLED", "STATUS_DOWNLOADING", "STATUS_WAITING_FOR_DOWNLOAD", "STATUS_CHECKING_INTEGRITY", "STATUS_FAILED_DOWNLOADING" };

        /**
         * Integer codes kept in the bundle row's STATUS column; every comparison in this class
         * reads that column as a long and matches it against these values.
         */
        private static final int STATUS_INSTALLED = 0;
        private static final int STATUS_DOWNLOADING = 1;
        private static final int STATUS_WAITING_FOR_DOWNLOAD = 2;
        private static final int STATUS_CHECKING_INTEGRITY = 3; //the file was downloaded; its integrity is being checked
        private static final int STATUS_FAILED_DOWNLOADING = 4;

        /**
         * Bundle key used as the KEY column value in the database lookup made by startDownload.
         */
        String key;
        /**
         * Display name passed into the DownloadRequest built by startDownload.
         */
        String name;
        InstallStatus status = InstallStatus.NOT_INSTALLED;

        public ChartDownloadStatus(final String name, final String key)
        {
                super();
                this.name = name;
                this.key = key;
        }

        /**
         * Starts a download only when the stored status is neither downloading nor checking
         * integrity; otherwise it gives the user feedback and leaves the running download alone. A
         * null activity makes the call do nothing, because the preferences and system services
         * come from it.
         */
        public void startDownload(final Activity activity, final String downloadSource, final JSONObject jsonObject, final String localPath, final long fileSize)
        {
                final Activity act = activity;

                if (null != act)
                {
                        final ContentValues row = BundleProvider.queryFirst(AirApplication.getDatabaseHelper().getDatabase(), BundleColumns.KEY.toString() + "=?", new String[]{key});
                        // With no row for the key this default of waiting-for-download applies, so
                        // a bundle never seen before gets a fresh download request.
                        long status = STATUS_WAITING_FOR_DOWNLOAD;

                        if (null != row)
                        {
                                // The stored code replaces the default, so only codes 1 and 3 keep
                                // a new request from being issued.
                                status = row.getAsLong(BundleColumns.STATUS.toString());
                        }

                        final boolean isDownloading = ChartDownloadStatus.isDownloading(status);
                        final boolean isCheckingIntegrity = ChartDownloadStatus.isCheckingIntegrity(status);

                        if(!isDownloading && !isCheckingIntegrity)
                        {
                                // Mobile-data downloads are allowed only when the gsmDownload
                                // setting is true; a missing preferences object or key leaves the
                                // flag false, and the flag goes into the request.
                                final SharedPreferences startupPrefs = act.getSharedPreferences("settings", Context.MODE_PRIVATE);
                                boolean gprsAllowed = false;

                                if (null != startupPrefs)
                                {
                                        gprsAllowed = startupPrefs.getBoolean("gsmDownload", false);
                                }

                                final DownloadManager dm = (DownloadManager) act.getSystemService(Context.DOWNLOAD_SERVICE);

                                if (null != dm)
                                {
                                        // The request gets the source, JSON metadata, name, target
                                        // path, key, expected size and network flag, and
                                        // processDownload is then handed the DownloadManager
                                        // obtained above.
                                        final DownloadRequest r = new DownloadRequest(downloadSource, jsonObject, name, localPath, key, fileSize, gprsAllowed);

                                        r.processDownload(dm);
                                }

                        }
                        else
                                if(isDownloading)
                                {
                                        // Passing null makes queryDownloadStatus fetch the row
                                        // again; the returned detail carries the DownloadManager
                                        // pause reason as text, if any.
                                        final InstallStatus installStatus = ChartDownloadStatus.queryDownloadStatus(key, null);

                                        // Only a download paused for lack of network gets a
                                        // message: with no connection at all the user is asked to
                                        // connect, and with a connection whose Wi-Fi is not
                                        // connected the dialog points to Wi-Fi or the GSM download
                                        // setting.
                                        if("PAUSED_WAITING_FOR_NETWORK".equals(installStatus.detail))
                                        {
                                                if(!AirApplication.isNetworkConnected())
                                                {
                                                        AirApplication.showToast("Please connect to a network", Toast.LENGTH_LONG);
                                                }
                                                else
                                                {
                                                        final NetworkInfo activeNetworkInfo = ((ConnectivityManager)act.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                                                        if(!activeNetworkInfo.isConnected())
                                                        {
                                                                new MessageDialogHelper(null).showMessage(act, "Connect to a WIFI or enable GSM download in Settings!");
                                                        }
                                                }
                                        }
                                }
                                else
                                        if(isCheckingIntegrity)
                                        {
                                                AirApplication.showToast("Please wait while we are checking the integrity of the file", Toast.LENGTH_SHORT);
                                        }
                }
        }

        /**
         * Always reports true; no condition is checked.
         */
        public static boolean isAvailable()
        {
                return true;
        }

        /**
         * Maps the DownloadManager record for the row's DOWNLOAD_ID to an InstallStatus and
         * rewrites the row's STATUS when that record shows the download finished, failed or
         * vanished. The row may be passed in by getStatus; with null it is looked up by key. Any
         * path that does not return inside the try, such as an unlisted DownloadManager status, a
         * null cursor or an exception, ends at the bottom, which resets the row to
         * waiting-for-download and returns ERROR.
         */
        private static InstallStatus queryDownloadStatus(final String key, ContentValues row)
        {
                InstallStatus result = InstallStatus.DOWNLOADING;
                if(null == row)
                {
                        row = BundleProvider.queryFirst(AirApplication.getDatabaseHelper().getDatabase(), BundleColumns.KEY.toString() + "=?", new String[]{key});
                }

                // A DOWNLOAD_ID of 0 means no id has been stored yet, which the empty-result
                // branch below relies on.
                final long downId = row.getAsLong(BundleColumns.DOWNLOAD_ID.toString());
                String msg = "";

                // The DownloadManager comes from AirApplication rather than an activity, so this
                // method also works for the static getStatus path, which has no activity.
                final DownloadManager dm = AirApplication.getDownloadManager();
                final Query q = new Query();
                try
                {
                        // A failure to set the filter is only printed; the query below still runs.
                        q.setFilterById(downId);
                }
                catch (final Exception e)
                {
                        e.printStackTrace();
                }
                final Cursor c = dm.query(q);

                if (null != c)
                {
                        try
                        {
                                // An empty result has two meanings, told apart by the stored id.
                                if (c.getCount() == 0)
                                {
                                        //chart still not installed, handle errors
                                        if (0 == downId)
                                        {
                                                //the download key has not been saved yet
                                                result = InstallStatus.DOWNLOADING;
                                                // detail is cleared because the enum constant is
                                                // shared and may still carry a pause or failure
                                                // message from an earlier call.
                                                result.detail = null;
                                        }
                                        else
                                        {
                                                // the download manager no longer knows the download: set the status to WAITING_FOR_DOWNLOAD
                                                row.put(BundleColumns.STATUS.toString(), STATUS_WAITING_FOR_DOWNLOAD);
                                                AirApplication.getMapStoreManager().updateEntry(row);
                                                result = InstallStatus.ERROR_NO_DOWNLOAD;
                                        }

                                        // Returning here still runs the finally block, so the
                                        // cursor is closed on every return path inside the try.
                                        return result;
                                }

                                else
                                        if (c.moveToFirst())
                                        {
                                                // Column indexes are looked up by name from the
                                                // DownloadManager cursor; the description is read
                                                // into title, but only the status and reason decide
                                                // the result.
                                                final int statusColumn = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                                                final int reasonColumn = c.getColumnIndex(DownloadManager.COLUMN_REASON);
                                                final int titleColumn = c.getColumnIndex(DownloadManager.COLUMN_DESCRIPTION);
                                                final int status = c.getInt(statusColumn);
                                                final int reason = c.getInt(reasonColumn);
                                                final String title = c.getString(titleColumn);

                                                switch (status)
                                                {
                                                case DownloadManager.STATUS_PENDING:
                                                        // PENDING is returned without touching detail, so it
                                                        // keeps whatever text the constant last held.
                                                        result = InstallStatus.PENDING;
                                                        return result;

                                                case DownloadManager.STATUS_SUCCESSFUL:
                                                        // A finished download moves the bundle to integrity
                                                        // checking and stamps the current time in
                                                        // INTEGRITY_VALUE; getStatus measures its 8 and 13
                                                        // second limits from this stamp. The caller still
                                                        // sees DOWNLOADING for this call.
                                                        final long downloadTimestamp = System.currentTimeMillis();
                                                        row.put(BundleColumns.INTEGRITY_VALUE.toString(), downloadTimestamp);
                                                        row.put(BundleColumns.STATUS.toString(), STATUS_CHECKING_INTEGRITY);
                                                        AirApplication.getMapStoreManager().updateEntry(row);

                                                        result = InstallStatus.DOWNLOADING;
                                                        result.detail = null;
                                                        return result;

                                                case DownloadManager.STATUS_RUNNING:
                                                        result =  InstallStatus.DOWNLOADING;
                                                        result.detail = null;
                                                        return result;

                                                case DownloadManager.STATUS_PAUSED:
                                                        // The pause reason becomes the detail text, and an
                                                        // unlisted reason leaves msg empty. startDownload
                                                        // compares this text with
                                                        // PAUSED_WAITING_FOR_NETWORK, so the two strings
                                                        // must stay in step.
                                                        switch (reason)
                                                        {
                                                        case DownloadManager.PAUSED_QUEUED_FOR_WIFI:
                                                                msg = "PAUSED_QUEUED_FOR_WIFI";
                                                                break;
                                                        case DownloadManager.PAUSED_UNKNOWN:
                                                                msg = "PAUSED_UNKNOWN";
                                                                break;
                                                        case DownloadManager.PAUSED_WAITING_FOR_NETWORK:
                                                                msg = "PAUSED_WAITING_FOR_NETWORK";
                                                                break;
                                                        case DownloadManager.PAUSED_WAITING_TO_RETRY:
                                                                msg = "PAUSED_WAITING_TO_RETRY";
                                                                break;
                                                        }
                                                        result = InstallStatus.DOWNLOADING;
                                                        result.detail = msg;
                                                        return result;

                                                case DownloadManager.STATUS_FAILED:
                                                        // The failure reason is turned into text the same
                                                        // way and stored in FAILED_REASON, so getStatus can
                                                        // show it later without asking the DownloadManager.
                                                        switch (reason)
                                                        {
                                                        case DownloadManager.ERROR_CANNOT_RESUME:
                                                                msg = "ERROR_CANNOT_RESUME";
                                                                break;
                                                        case DownloadManager.ERROR_DEVICE_NOT_FOUND:
                                                                msg = "ERROR_DEVICE_NOT_FOUND";
                                                                break;
                                                        case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
                                                                msg = "ERROR_FILE_ALREADY_EXISTS";
                                                                break;
                                                        case DownloadManager.ERROR_FILE_ERROR:
                                                                msg = "ERROR_FILE_ERROR";
                                                                break;
                                                        case DownloadManager.ERROR_HTTP_DATA_ERROR:
                                                                msg = "ERROR_HTTP_DATA_ERROR";
                                                                break;
                                                        case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                                                                msg = "ERROR_INSUFFICIENT_SPACE";
                                                                break;
                                                        case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
                                                                msg = "ERROR_TOO_MANY_REDIRECTS";
                                                                break;
                                                        case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
                                                                msg = "ERROR_UNHANDLED_HTTP_CODE";
                                                                break;
                                                        case DownloadManager.ERROR_UNKNOWN:
                                                                msg = "ERROR_UNKNOWN";
                                                                break;
                                                        }
                                                        result = InstallStatus.FAILED;
                                                        result.detail = msg;

                                                        // The failed entry is removed from the
                                                        // DownloadManager and the row's DOWNLOAD_ID reset to
                                                        // 0, so a later startDownload sees
                                                        // STATUS_FAILED_DOWNLOADING and issues a fresh
                                                        // request instead of querying the removed id.
                                                        dm.remove(downId);

                                                        row.put(BundleColumns.DOWNLOAD_PATH.toString(), "");
                                                        row.put(BundleColumns.FAILED_REASON.toString(), msg);
                                                        row.put(BundleColumns.STATUS.toString(), STATUS_FAILED_DOWNLOADING);
                                                        row.put(BundleColumns.DOWNLOAD_ID.toString(), 0);
                                                        AirApplication.getMapStoreManager().updateEntry(row);
                                                        return result;

                                                default:
                                                        break;
                                                }
                                        }
                        }
                        catch (final Exception e)
                        {
                                e.printStackTrace();
                                AirApplication.logError(e.toString());
                        }
                        finally
                        {
                                c.close();
                        }
                }

                // no usable download info: the bundle waits for a new download
                row.put(BundleColumns.STATUS.toString(), STATUS_WAITING_FOR_DOWNLOAD);
                AirApplication.getMapStoreManager().updateEntry(row);
                // ERROR is returned without touching detail, so it carries whatever text the
                // constant last held.
                result = InstallStatus.ERROR;

                return result;
        }

        /**
         * Derives the displayed status of a bundle from its local file and stored row. A null file
         * or a missing row gives NOT_INSTALLED; otherwise the STATUS code picks the branch, and
         * only the downloading and integrity-checking branches may change the row.
         */
        public static InstallStatus getStatus(final File localMap, final String key)
        {
                InstallStatus status = InstallStatus.NOT_INSTALLED;

                if (null == localMap)
                {
                        status = InstallStatus.NOT_INSTALLED;
                }
                else
                {
                        final ContentValues row = BundleProvider.queryFirst(AirApplication.getDatabaseHelper().getDatabase(), BundleColumns.KEY.toString() + "=?", new String[]{key});

                        if (null == row)
                        {
                                status = InstallStatus.NOT_INSTALLED;
                        }
                        else
                        {
                                long size = 0;
                                // If SIZE cannot be read as a long, size stays 0, which then
                                // matches only an empty local file.
                                try
                                {
                                        size = row.getAsLong(BundleColumns.SIZE.toString());
                                }
                                catch (final Exception e)
                                {
                                        e.printStackTrace();
                                }

                                final long installedCode = row.getAsLong(BundleColumns.STATUS.toString());
                                boolean isinstalled = installedCode == STATUS_INSTALLED;
                                final boolean isdownloading = isDownloading(installedCode);
                                final boolean ischeckingintegrity = isCheckingIntegrity(installedCode);
                                final boolean isfailed = installedCode == STATUS_FAILED_DOWNLOADING;

                                if (isinstalled)
                                {
                                        final long localSize = localMap.length();

                                        // An empty file with the .epk suffix counts as up to date
                                        // without a size check; any other file is up to date only
                                        // when its length equals SIZE, so SIZE 1000 with a
                                        // 1000-byte file gives UP_TO_DATE while a 900-byte file
                                        // gives NEEDS_UPDATE.
                                        if (0 == localSize && localMap.getAbsolutePath().endsWith(".epk"))
                                        {
                                                status = InstallStatus.UP_TO_DATE;
                                        }
                                        else
                                                if (size == localSize)
                                                {
                                                        status = InstallStatus.UP_TO_DATE;
                                                }
                                                else
                                                {
                                                        status = InstallStatus.NEEDS_UPDATE;
                                                }
                                }
                                else
                                        if (isdownloading)
                                        {
                                                // The row already loaded is passed on, so
                                                // queryDownloadStatus updates these same values
                                                // instead of reading them again.
                                                status = queryDownloadStatus(key, row);
                                        }
                                        else
                                                if (ischeckingintegrity)
                                                {
                                                        try
                                                        {
                                                                // Both limits count from the time stored when the
                                                                // DownloadManager reported success. With a stamp T,
                                                                // a check at T+5000 ms returns CHECKING_INTEGRITY,
                                                                // at T+10000 ms INTEGRITY_EXPIRED with the row
                                                                // unchanged, and at T+14000 ms the row is also
                                                                // marked failed; the comparisons are strict, so
                                                                // exactly T+8000 still reads as checking.
                                                                final long downloadTimestamp = row.getAsLong(BundleColumns.INTEGRITY_VALUE.toString());
                                                                final long thirteenSec = 1000 * 13;
                                                                final long eightSec = 1000 * 8;
                                                                final long timePassed = System.currentTimeMillis();

                                                                if(downloadTimestamp + thirteenSec < timePassed)
                                                                {
                                                                    //the integrity check took too long, mark the bundle as failed
                                                                    row.put(BundleColumns.STATUS.toString(), STATUS_FAILED_DOWNLOADING);
                                                                    // This reason text is what the failed branch of
                                                                    // getStatus later returns as detail.
                                                                    row.put(BundleColumns.FAILED_REASON.toString(), "CHECK INTEGRITY EXPIRED");
                                                                    AirApplication.getMapStoreManager().updateEntry(row);
                                                                    final String path = row.getAsString(BundleColumns.PATH.toString());
                                                                    // After the row is marked failed, the downloaded
                                                                    // file at PATH plus .bin is passed with the expected
                                                                    // size to DownloadFileFinalizer.
                                                                    DownloadFileFinalizer.finalizeDownloadedFile(path + ".bin", size);

                                                                    status = InstallStatus.INTEGRITY_EXPIRED;
                                                                }
                                                                else if(downloadTimestamp + eightSec < timePassed)
                                                                {
                                                                    status = InstallStatus.INTEGRITY_EXPIRED;
                                                                }
                                                                else
                                                                {
                                                                        status = InstallStatus.CHECKING_INTEGRITY;
                                                                }
                                                        }
                                                        catch(final Exception e)
                                                        {
                                                                e.printStackTrace();
                                                                AirApplication.logError(e.toString());
                                                                // A missing or unreadable INTEGRITY_VALUE, or any
                                                                // exception in the expiry branch, lands here and
                                                                // reports ERROR_INTEGRITY.
                                                                status = InstallStatus.ERROR_INTEGRITY;
                                                        }

                                                }
                                                else
                                                        if (isfailed)
                                                        {
                                                                status = InstallStatus.FAILED;
                                                                // The stored FAILED_REASON, written by
                                                                // queryDownloadStatus or by the integrity expiry
                                                                // above, becomes the detail of the shared FAILED
                                                                // constant.
                                                                status.detail = row.getAsString(BundleColumns.FAILED_REASON.toString());
                                                        }
                                                        else
                                                        {
                                                                // Codes with no branch above, including
                                                                // STATUS_WAITING_FOR_DOWNLOAD, show as
                                                                // NOT_INSTALLED.
                                                                status = InstallStatus.NOT_INSTALLED;
                                                        }
                        }
                }
                return status;
        }

        /**
         * Overloads for long and int let both the long database value and int callers compare
         * against the same code.
         */
        public static boolean isDownloading(final long value)
        {
                return STATUS_DOWNLOADING == value;
        }

        public static boolean isDownloading(final int value)
        {
                return STATUS_DOWNLOADING == value;
        }

        public static boolean isCheckingIntegrity(final long value)
        {
                return STATUS_CHECKING_INTEGRITY == value;
        }

        /**
         * Returns 0 when no row exists for the key, the same value queryDownloadStatus treats as
         * an id not yet saved.
         */
        public static long getDownloadId(final String key)
        {
                final ContentValues row = BundleProvider.queryFirst(AirApplication.getDatabaseHelper().getDatabase(), BundleColumns.KEY.toString() + "=?", new String[]{key});

                if (row != null)
                {
                        return row.getAsLong(BundleColumns.DOWNLOAD_ID.toString());
                }
                else
                {
                        return 0;
                }
        }

        /**
         * -1 marks a key with no row, so it cannot be confused with a stored size of 0.
         */
        public static long getSize(final String key)
        {
                final ContentValues row = BundleProvider.queryFirst(AirApplication.getDatabaseHelper().getDatabase(), BundleColumns.KEY.toString() + "=?", new String[]{key});

                if (row != null)
                {
                        return row.getAsLong(BundleColumns.SIZE.toString());
                }
                else
                {
                        return -1;
                }
        }

        /**
         * Looks up the row whose DOWNLOAD_ID column matches id, passed as a string argument; -1
         * when none matches.
         */
        public static long getSizeByDownloadId(final long id)
        {
                final ContentValues row = BundleProvider.queryFirst(AirApplication.getDatabaseHelper().getDatabase(), BundleColumns.DOWNLOAD_ID.toString() + "=?", new String[]{id + ""});
                if (row != null)
                {
                        return row.getAsLong(BundleColumns.SIZE.toString());
                }
                else
                {
                        return -1;
                }
        }

        /**
         * Maps a file to where its chart lives by suffix: .apk goes to the visual approach charts
         * directory, .ipk to the instrument approach charts directory, and any other file keeps
         * its name two levels up, so /a/b/c/x.hpk becomes /a/x.hpk.
         */
        public static File getChartFile(final File mapFile)
        {
                File localFile;

                if (mapFile.getPath().endsWith(".apk"))
                {
                        localFile = new File(AirNavigationEnvironment.getVisualApproachChartsPath(AirApplication.getAppContext()), mapFile.getName());
                }
                else
                        if (mapFile.getPath().endsWith(".ipk"))
                        {
                                localFile = new File(AirNavigationEnvironment.getInstrumentApproachChartsPath(AirApplication.getAppContext()), mapFile.getName());
                        }
                        else
                        {
                                localFile = new File(mapFile.getParentFile().getParentFile(), mapFile.getName());
                        }
                return localFile;

        } // getChartFile(File)

        /**
         * Builds the absolute target path for a chart name from its suffix, with .hpk placed in
         * the map store's bundles directory; a name with any other suffix gives null.
         */
        public static String getChartPath(final String mapName)
        {
                String path = null;
                File localMap = null;
                if (mapName.endsWith(".hpk"))
                {
                        localMap = new File(AirApplication.getMapStoreManager().getMapDir("bundles"), mapName);
                }
                else
                        if (mapName.endsWith(".apk"))
                        {
                                localMap = new File(AirNavigationEnvironment.getVisualApproachChartsPath(AirApplication.getAppContext()), mapName);
                        }
                        else
                                if (mapName.endsWith(".ipk"))
                                {
                                        localMap = new File(AirNavigationEnvironment.getInstrumentApproachChartsPath(AirApplication.getAppContext()), mapName);
                                }
                if (localMap != null)
                {
                        path = localMap.getAbsolutePath();
                }
                return path;

        } // getChartPath()

        /**
         * Moves a downloaded file into the chart directory chosen by its suffix and returns the
         * new absolute path. A rename is tried first and a copy follows when it fails; the new
         * path is returned either way. A path with none of the three suffixes is returned
         * unchanged.
         */
        public static String relocateDownload(final String path)
        {
                boolean moved = false;
                final File downloadedFile = new File(path);
                File newParentDirectory = null;

                // The three checks are separate ifs, but the suffixes exclude each other, so at
                // most one of them sets the directory.
                if (path.endsWith(".hpk"))
                {
                        newParentDirectory = AirApplication.getMapStoreManager().getMapDir("bundles");
                }
                if (path.endsWith(".apk"))
                {
                        newParentDirectory = AirNavigationEnvironment.getVisualApproachChartsPath(AirApplication.getAppContext());
                }
                if (path.endsWith(".ipk"))
                {
                        newParentDirectory = AirNavigationEnvironment.getInstrumentApproachChartsPath(AirApplication.getAppContext());
                }

                if (null != newParentDirectory)
                {
                        final File newFile = new File(newParentDirectory, downloadedFile.getName());
                        final String newPath = newFile.getAbsolutePath();

                        moved = downloadedFile.renameTo(newFile);

                        if (false == moved)
                        {
                                FileUtils.copyFile(downloadedFile, newFile);
                        }
                        return newPath;
                }
                else
                {
                        return path;
                }
        }
}
