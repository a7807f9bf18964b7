/*
 * Receives DownloadManager broadcasts for map downloads. A notification click opens the map
 * downloader screen and passes the click extras along. A completed download is looked up by id; it
 * is handled only when it succeeded and its bundle row exists and is not yet marked notified. The
 * row is then marked, the file is moved from the download path to the bundle's PATH (or to the
 * path with ".bin" removed), and an EpkInstallThread finishes the install. The notified flag turns
 * a later completion broadcast for the same id into a no-op.
 */
package com.daltalio.airnavigation.mapstore.downloading;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.mapstore.db.BundleColumns;
import com.daltalio.airnavigation.mapstore.db.BundleProvider;
import com.daltalio.airnavigation.mapstore.status.ChartDownloadStatus;
import com.daltalio.airnavigation.mapstore.views.MapDownloaderActivity;
import com.daltalio.airnavigation.startup.FileUtils;

import java.io.File;

public class MapDownloadReceiver extends BroadcastReceiver {

	public MapDownloadReceiver()  {
	}

	/**
	 * Plain substring test on the whole path, so "/maps/appchart_eu.epk" matches.
	 */
	static boolean isAppChartFile(String path) {
		return path.contains("appchart");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent!=null) {
			if (intent.getAction().equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
				Intent downloadManager = new Intent(context, MapDownloaderActivity.class);
				downloadManager.setAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
				downloadManager.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
				downloadManager.putExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS, intent.getStringExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS));					
				downloadManager.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, intent.getStringExtra(DownloadManager.EXTRA_DOWNLOAD_ID));
				
				context.startActivity(downloadManager);
			}
			else {
				if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
					// Defaults to 0 when the broadcast carries no id.
					long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
	            	DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
	            	DownloadManager.Query query = new DownloadManager.Query();
	                query.setFilterById(downloadId);
	                Cursor c = downloadManager.query(query);
	                if (c != null) {
	                	try {
	                		if (c.moveToFirst()) {
	                			c.getString(c.getColumnIndex(DownloadManager.COLUMN_DESCRIPTION));
	                			String uri = null;
	                			ChartDownloadStatus.isAvailable();
	                		
	                			int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
	                			if (DownloadManager.STATUS_SUCCESSFUL == status) {
	                				uri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
	                    			 
	                				if (uri!=null) {
	                					String path = Uri.decode(uri.replace("file://", ""));
	                					// check it is not previously notified
	                					ContentValues values = BundleProvider.queryFirst(AirApplication.getMapStoreManager().getContentResolver(), BundleColumns.DOWNLOAD_ID.toString() + "=?", new String[]{Long.toString(downloadId)});
	                					if (values!=null) {
	                						try {
	                							// isDownloading is applied to the notified flag, and
	                							// a value it accepts ends handling here; an error
	                							// while reading the flag is swallowed and handling
	                							// continues.
	                							if (ChartDownloadStatus.isDownloading(values.getAsInteger(BundleColumns.DOWNLOAD_NOTIFIED.toString()))){
	                								return;
	                							}	
	                						}
	                						catch (Exception e) {}
	                						//if not notified, update notified flag
	                						values.put(BundleColumns.DOWNLOAD_NOTIFIED.toString(), 1);
	                						AirApplication.getMapStoreManager().updateEntry(values);
	                					} else {
	                						// Downloads with no bundle row are ignored entirely:
	                						// no move and no install.
	                						return;
	                					}

	                					// download completed
	                					String destPath =  path.replace(".bin", "");;
	                					// The bundle's PATH overrides the stripped name; for
	                					// example, a download "a.epk.bin" with PATH "/maps/b.epk"
	                					// lands at "/maps/b.epk".
	                					if (values!=null && values.containsKey(BundleColumns.PATH.toString())) {
	                						destPath = values.getAsString(BundleColumns.PATH.toString());
	                					}
	                					File dstFile = new File (destPath);

	                					File inFile = new File(path); 
	                					// Nothing moves when the file is missing or already at its
	                					// destination; when the rename fails, the file is copied
	                					// instead and the source stays in place.
	                					if (inFile.exists() && !inFile.equals(dstFile)) {
	                						if (!inFile.renameTo(dstFile)) {
	                							FileUtils.copyFile(inFile, dstFile);
	                						}
	                					}

	                					// The install receives the destination path rather than
	                					// the download path, and runs on its own thread so
	                					// onReceive returns without waiting.
	                					new EpkInstallThread(this, downloadId, destPath).start();
	                				}
	                			}
	                		}
	                	} finally {
	                		c.close();
	                	}
	                }
	            }		
			}
		}
    }
}
