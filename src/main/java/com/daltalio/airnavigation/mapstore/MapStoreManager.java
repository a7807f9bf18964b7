/*
 * Manages the storage directories and content-provider rows of downloaded bundles.
 * createBundleEntry writes a new row for a download, and verifyBundle later hashes the finished
 * file. On a match verifyBundle finalizes and relocates the file and records its new path, while
 * IntegrityRefresher stamps the row during hashing. updateEntry writes a row back by its _ID,
 * findEntry looks a row up by its download or final path, and removeBundle and deactivate delete
 * bundles through Bundle2.
 */
package com.daltalio.airnavigation.mapstore;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.jniwrapper.AirNavigationEnvironment;
import com.daltalio.airnavigation.mapstore.utils.Md5Utils;
import com.daltalio.airnavigation.mapstore.db.BundleColumns;
import com.daltalio.airnavigation.mapstore.db.BundleProvider;
import com.daltalio.airnavigation.mapstore.db.LegacyBundleColumns;
import com.daltalio.airnavigation.mapstore.downloading.DownloadFileFinalizer;
import com.daltalio.airnavigation.mapstore.downloading.ElevationHelper;
import com.daltalio.airnavigation.mapstore.status.Bundle2;
import com.daltalio.airnavigation.mapstore.status.ChartDownloadStatus;
import com.daltalio.airnavigation.ui.MapFragment;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores bundles and how they are downloaded.
 */
public final class MapStoreManager {
	AirApplication app;

	Object lock = new Object();

	public MapStoreManager(final AirApplication app) {
		this.app = app;
		// Creates the bundles directory at construction. Nothing is created when there is no
		// external files directory.
		final File file = getMapDir("bundles");

		if (file != null) {
			file.mkdirs();
		}
	}

	public final AirApplication getApp() {
		return app;
	}

	public final synchronized void refreshDownloads() {
		ElevationHelper.integratePendingEpkFiles(this);
	}

	/**
	 * Returns the temporary directory below the external files directory.
	 * 
	 * @return the directory, or null if there is no external files directory
	 */
	public final File getTmpDir() {
		File mapDir = null;
		File dir = null;
		// NoSuchMethodError is caught for platforms without getExternalFilesDir. There the result
		// is null, as it is when the external files directory is unavailable.
		try {
			mapDir = app.getExternalFilesDir(null);
			dir = mapDir;
		} catch (NoSuchMethodError e) {
		}
		if (dir != null) {
			File tmpDir = new File(dir, "tmp");
			tmpDir.mkdirs();
			return tmpDir;
		}
		return null;
	}

	/**
	 * Returns the external files directory, or the named directory below it,
	 * creating it if needed.
	 * 
	 * @param name
	 *            the subdirectory, or null for the external files directory
	 * @return the directory, or null if there is no external files directory
	 */
	public final File getMapDir(final String name) {
		File dir = null;
		File mapDir = null;

		Log.v("STARTUP", "Application is " + app);
		try {
			mapDir = app.getExternalFilesDir(null);
			dir = mapDir;
		} catch (NoSuchMethodError e) {
			e.printStackTrace();
			dir = null;
		}
		if (dir == null) {
			Log.v("STARTUP", "Dir is null");
			return null;
		}

		// A null name returns the external files directory itself, while "bundles" gives its
		// bundles subdirectory.
		if (name != null) {
			dir = new File(dir, name);
			Log.v("STARTUP", "mapDir is " + dir);
		}

		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	public final String getBundlePath(final String naturalKey) {
		Bundle2 bundle = new Bundle2(this, naturalKey);
		ContentResolver resolver = app.getContentResolver();
		bundle.initialize();
		return bundle.getName();
	}

	public final boolean removeBundle(final String naturalKey) {
		ContentResolver resolver = app.getContentResolver();
		return bundleFor(naturalKey).delete(resolver);
	}

	public final Uri createBundleEntry(final String url,
			final JSONObject bundler, final String name,
			final String md5, final String key,
			final long packageSize) {
		// The extension is the URL text from its last '.', percent-decoded. A URL ending in
		// "chart.hpk" with key "chart" gives "chart.hpk", and key "chart.hpk" stays as it is. A
		// URL without any '.' makes substring(-1) throw.
		final String extension = Uri.decode(url.substring(url.lastIndexOf('.')));
		final String naturalKeyWithExtension;

		if (!key.endsWith(extension)) {
			naturalKeyWithExtension = key + extension;
		} else {
			naturalKeyWithExtension = key;
		}

		Uri ret = null;
		String bundleKey = null;
		try {
			bundleKey = bundler.getString("key");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Without a "key" in the bundler JSON, no row is written and null is returned.
		if (bundleKey != null) {
			final Bundle2 bundle = bundleFor(bundleKey);
			bundle.revision();
			File mapFile = bundle.getFile(naturalKeyWithExtension);

			String path = mapFile.getAbsolutePath();

			File cacheFile = new File(
					AirApplication.getAppContext().getCacheDir(), mapFile.getName());
			File extcfile = Environment
					.getExternalStorageDirectory();
			File f = AirApplication.getAppContext()
					.getExternalCacheDir();

			// The download file sits in the "download" directory below the external files
			// directory, and ".bin" is appended to its name below.
			File extFile = new File(
					AirApplication.getAppContext()
							.getExternalFilesDir("download"), mapFile.getName());

			String downloadPath = extFile.getAbsolutePath();

			ContentValues values = new ContentValues();
			values.put(BundleColumns.TYPE.toString(),
					"no-consumable");
			values.put(BundleColumns.NAME.toString(), name);
			values.put(BundleColumns.KEY.toString(), key);

			values.put(BundleColumns.PARENT_KEY.toString(), bundleKey);
			// The row starts at status 2. verifyBundle later sets 3 while hashing and 0 once the
			// file is verified.
			values.put(BundleColumns.STATUS.toString(), 2);
			values.put(BundleColumns.MD5.toString(), md5);
			values.put(BundleColumns.VERSION.toString(), "3");
			// The date will be the same forever.
			values.put(BundleColumns.DATE.toString(), "4000-01-01");
			values.put(BundleColumns.DOWNLOAD_PATH.toString(), downloadPath
					+ ".bin");
			values.put(BundleColumns.DOWNLOAD_ID.toString(), 0);
			String altPath = ChartDownloadStatus
					.getChartPath(naturalKeyWithExtension);

			// A chart path from ChartDownloadStatus takes precedence over the bundle's own file
			// path.
			if (altPath == null) {
				altPath = path;
			}

			values.put(BundleColumns.PATH.toString(), altPath);
			values.put(BundleColumns.SIZE.toString(), packageSize);

			DownloadFileFinalizer.finalizeDownloadedFile(altPath + ".bin",
					packageSize);

			// Just in case there's something in, we'll delete it first.
			BundleProvider.delete(app.getContentResolver(),
					BundleColumns.KEY.toString() + "=?",
					new String[] { key });

			// Because rows with the same key were deleted just before, the new row replaces any
			// earlier one with this key.
			ret = BundleProvider.insert(app.getContentResolver(), values);
		}
		return ret;
	}

	/**
	 * Checks the MD5 of a downloaded file and, if it matches, finalizes the
	 * download and updates its entry.
	 * 
	 * @param localPath
	 *            the downloaded file
	 * @param values
	 *            the entry of the download
	 * @return whether the file was verified
	 */
	public final boolean verifyBundle(final String localPath,
			final ContentValues values) {
		boolean ret = false;
		boolean verified = false;
		String altPath;
		// With null values nothing is checked and false is returned.
		if (values != null) {
			values.put(BundleColumns.INTEGRITY_VALUE.toString(),
					System.currentTimeMillis());
			// The row is saved with status 3 and a fresh timestamp before hashing starts. On a
			// mismatch or an exception it is left in that state.
			values.put(BundleColumns.STATUS.toString(), 3);
			updateEntry(values);
			try {
				final File mapFile = new File(localPath);
				final IntegrityRefresher progressListener = new IntegrityRefresher(
						this, values, localPath);
				final String calculatedMd5 = Md5Utils.md5OfFile(mapFile,
						progressListener);
				final String expectedMd5 = values
						.getAsString(LegacyBundleColumns.MD5.toString());
				// The comparison ignores case, so "ab12" matches "AB12". A null on either side
				// means not verified.
				verified = calculatedMd5 != null
						&& expectedMd5 != null
						&& calculatedMd5.toUpperCase().equals(
								expectedMd5.toUpperCase());
			} catch (Exception e) {
				e.printStackTrace();
				verified = false;
			}

			final String message = " MD5 cheked for " + localPath + ", result: " + verified;

			if (verified) {
				values.put(BundleColumns.INTEGRITY_VALUE.toString(),
						System.currentTimeMillis());

				final String dstFile = DownloadFileFinalizer
						.finalizeDownloadedFile(
								localPath,
								values.getAsLong(BundleColumns.SIZE.toString()));

				// The path from relocateDownload, not localPath, becomes PATH, and DOWNLOAD_PATH
				// is cleared. From then on findEntry matches the row by PATH only.
				altPath = ChartDownloadStatus.relocateDownload(dstFile);

				values.put(BundleColumns.DOWNLOAD_PATH.toString(), "");
				values.put(BundleColumns.STATUS.toString(), 0);
				values.put(BundleColumns.PATH.toString(), altPath);

				// PARENT_KEY holds the bundler's key written by createBundleEntry, so the
				// certificate belongs to the containing bundle rather than to this file's own KEY.
				if (altPath.endsWith(".hpk") || altPath.endsWith(".apk") || altPath.endsWith(".ipk")) {
					// Create a certificate for the parent bundle.
					AirNavigationEnvironment
							.getInstance()
							.createCertificateForBundle(
									values.getAsString(BundleColumns.PARENT_KEY
											.toString()));

					// Update the version format to say we've created this.
					values.put(BundleColumns.VERSION.toString(), "3");
				}

				// The row is saved with its final path before any map activation below.
				updateEntry(values);

				if (altPath.endsWith(".hpk")) {
					// A ".hpk" file is activated straight away only when the map surface is
					// available.
					if (MapFragment.isSurfaceAvailable())
						AirNavigationEnvironment.getInstance()
								.setMapActiveByPath(altPath);
				}
				ret = true;
			}
		}
		return ret;
	}

	public final void updateEntry(final ContentValues values) {
		ContentResolver resolver = app.getContentResolver();

		// values must carry _ID, and the row URI is CONTENT_URI followed by that id. A missing _ID
		// fails when the null Long is unboxed.
		final Uri uri = Uri.withAppendedPath(BundleColumns.CONTENT_URI,
				Long.toString(values.getAsLong(BundleColumns._ID.toString())));

		BundleProvider.update(resolver, uri, values);
	}

	public final ContentValues findEntry(final String path) {
		final ContentValues ret;

		// Rows still being downloaded hold their file in DOWNLOAD_PATH until verifyBundle clears
		// it, so that column is tried first and PATH is the fallback.
		ret = BundleProvider.queryFirst(
				app.getContentResolver(),
				BundleColumns.DOWNLOAD_PATH.toString() + "=?",
				new String[] { path });

		if (ret != null)
			return ret;

		return BundleProvider.queryFirst(app.getContentResolver(),
				BundleColumns.PATH.toString() + "=?", new String[] { path });
	}

	public final boolean deactivate(final String naturalKey) {
		boolean ret = false;
		ContentResolver resolver = app.getContentResolver();
		Bundle2 bundle = bundleFor(naturalKey);
		// The map is switched off by the bundle's name before its rows are deleted.
		AirNavigationEnvironment.getInstance().setMapActiveByName(
				bundle.getName(), false);
		ret = bundle.delete(resolver);
		return ret;
	}

	private Bundle2 bundleFor(final String key) {
		return new Bundle2(this, key);
	}

	public final ContentResolver getContentResolver() {
		return app.getContentResolver();
	}

	/**
	 * DownloadManager exists only from Gingerbread on, hence the target annotation.
	 */
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public final DownloadManager getDownloadManager() {
		DownloadManager downloadManager = (DownloadManager) app
				.getSystemService(Context.DOWNLOAD_SERVICE);
		return downloadManager;
	}
}
