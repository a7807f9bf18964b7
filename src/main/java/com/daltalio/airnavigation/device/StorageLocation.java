/*
 * Holds static storage paths. getStorageLocation returns the external storage directory while
 * prefs is null, and otherwise the saved "StorageLocation.path" value. isStorageChanged fills
 * documentsPath on first use and compares it with storedPath.
 */
package com.daltalio.airnavigation.device;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;

public final class StorageLocation
{

    public static String getStorageLocation()
    {
        if(prefs == null)
            return Environment.getExternalStorageDirectory().getPath();
        else
            return prefs.getString("StorageLocation.path", null);
    }

    public static String getDocumentsPath()
    {
        return documentsPath;
    }

    public static boolean isStorageChanged(Activity activity)
    {
    	boolean changed = true;

    	// documentsPath is the parent of the app's external "Documents" directory, computed once
    	// and then cached; it stays null while getExternalFilesDir returns null.
    	if (documentsPath == null) {
            File externalFilesDir = activity.getExternalFilesDir("Documents");
            if (externalFilesDir != null) {
	        	documentsPath = externalFilesDir.getParentFile().getAbsolutePath();
        	}
        }

        // Reports unchanged only when a stored path exists and names the same file as
        // documentsPath; a null storedPath always counts as changed.
        if (storedPath != null && new File(documentsPath).equals(new File(storedPath))) {
        	changed = false;
        }

    	return changed;
    }
    private static SharedPreferences prefs = null;
    static StartupListener listener = null;
    private static boolean dirChecked = false;
    private static boolean storageChecked = false;
    private static String storedPath = null;
    private static String documentsPath = null;
}
