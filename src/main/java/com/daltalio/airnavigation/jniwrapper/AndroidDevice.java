/*
 * Feeds the native side the app version, OS version, device id, brand, model and name, and decides
 * whether a purchasable add-on is visible. Visibility is decided by looking for files whose names
 * start with the product key in several content folders, and by falling back to a query on the
 * local bundle database. setupBeforePath needs a Context, and isAddonVisibleByKey needs an
 * Activity and an initialized AirApplication database helper.
 */
package com.daltalio.airnavigation.jniwrapper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Build;
import android.provider.Settings;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.mapstore.db.BundleColumns;
import com.daltalio.airnavigation.mapstore.db.BundleProvider;

import java.io.File;
import java.io.FilenameFilter;

public class AndroidDevice {

	public static String getDeviceName() {
		return null;
	}
	
	public static void setupBeforePath(Context context){
		try {
			// Any exception, such as a missing package, is printed and stops the method, so the
			// setters after the failing step are not called.
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			if(packageInfo != null){
				String versionName = packageInfo.versionName;
				int versionCode = packageInfo.versionCode;
				// The version sent is name, dash, code; versionName "1.2" with versionCode 34
				// gives "1.2-34".
				setApplicationVersion(versionName + "-" + versionCode);
			}
			setOSVersion(Build.VERSION.RELEASE);
			// ANDROID_ID comes from Settings.Secure and is passed on as is, including null.
			setDeviceId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
			setDeviceManufacturer(Build.BRAND);
			String deviceModel = Build.MODEL;
			setDeviceModel(deviceModel);
			String devName = getDeviceName();
			// The device name falls back to Build.MODEL whenever getDeviceName returns null.
			if(devName == null)
				devName = deviceModel;
			setDeviceName(devName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static native void setApplicationVersion(String version);
	public static native void setOSVersion(String version);
	public static native void setDeviceId(String id);
	public static native void setDeviceManufacturer(String manufacturer);
	public static native void setDeviceModel(String modelName);
	public static native void setDeviceName(String deviceName);
	
	public static native void setUserId(String userId);
	
	public static native boolean isCertificateValid(String certificate);
	public static native String getCertificates();
	
	public static native void loadAddonsInternal(String productKey);
	
	// ADDONS
	// -------------------------------------------------------------------------
	
	/**
	 * Tells if the add-on is visible: a file for it exists, or a bundle row
	 * with status 0 has it as parent key.
	 */
	public static boolean isAddonVisibleByKey(Activity activity, String productKey){
		// The result starts as true, and only a miss in every folder followed by an empty or null
		// database result turns it false.
		boolean isVisible = true;
		File mapDir = AirNavigationEnvironment.getMapPath(activity);
		if(!isFileIn(productKey, mapDir)){
			File chartsAI = AirNavigationEnvironment.getInstrumentApproachChartsPath(activity);
			if(!isFileIn(productKey, chartsAI)){
				File chartsAV = AirNavigationEnvironment.getVisualApproachChartsPath(activity);
				if(!isFileIn(productKey, chartsAV)){
					File elevation = AirNavigationEnvironment.getElevationDirectory(activity);
					if(!isFileIn(productKey, elevation)){
						// The last file check looks inside a subfolder of the map folder named
						// exactly after the product key.
						if(!isFileIn(productKey, new File(mapDir, productKey))){
								// Matches bundle rows whose parent key equals productKey and whose
								// status is the string '0', with the key bound as a query
								// argument.
								Cursor purchasedProducts = BundleProvider.query(AirApplication.getDatabaseHelper().getDatabase(), 
										BundleColumns.PARENT_KEY.toString() + "=? AND " + BundleColumns.STATUS.toString() + "= '0'", new String[]{productKey});
								if(purchasedProducts == null || purchasedProducts.getCount() <= 0)
									isVisible = false;
						}
					}
				}
			}
		}
		return isVisible;
	}
	
	/**
	 * Matches by prefix, so key "ABC" accepts "ABC_1.map" and also "ABCD.map"; directories are
	 * skipped by the isFile test, and a missing or unreadable landDir makes listFiles return null,
	 * which gives false.
	 */
	public static boolean isFileIn(final String productKey, File landDir) {
		File[] elevationFiles = landDir.listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File filedir, String fileName) {
				return new File(filedir, fileName).isFile() && fileName.startsWith(productKey);
			}
		});
		if(elevationFiles != null && elevationFiles.length > 0)
			return true;
		else
			return false;
	}
}
