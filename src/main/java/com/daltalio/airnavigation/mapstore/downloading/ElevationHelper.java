/*
 * Keeps elevation packages (".epk") and the list of files they contain in step with the map store.
 * integrateEpkFile opens a package and stores the paths it contains as JSON in the bundle's NOTE
 * column. When the package cannot be read yet, the path is queued in the application's pending
 * list instead. integratePendingEpkFiles retries those paths and drops each one that succeeds.
 * deleteElevationFiles reads the same NOTE list back and deletes each listed file under the
 * elevation map directory.
 */
package com.daltalio.airnavigation.mapstore.downloading;

import android.content.ContentValues;
import android.util.Log;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.elevation.Elevation;
import com.daltalio.airnavigation.mapsources.MapSourcePackage;
import com.daltalio.airnavigation.mapstore.MapStoreManager;
import com.daltalio.airnavigation.mapstore.db.BundleColumns;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ElevationHelper {
	
	public static void deleteElevationFiles (String path) {
		// Other extensions are ignored, as are bundles with no entry or no NOTE value.
		if (path.endsWith(".epk")) {
			final MapStoreManager manager= AirApplication.getMapStoreManager();
            if (manager!=null) {
            	ContentValues item = manager.findEntry(path);
                String note=null;
                if (item!=null) {
                    note=item.getAsString(BundleColumns.NOTE.toString());
                }
            	if (note!=null) {
            		JSONArray theFiles=null;
            		JSONObject fileItem;
            		boolean hasRemoved=false;
            		try {
            			theFiles=new JSONArray(note);
            			
            			// NOTE must be a JSON array of objects with a "filepath" key; a parse
            			// error ends the loop, but files already deleted still count toward the
            			// removal notice.
            			for (int i=0; i<theFiles.length(); i++) {
            				fileItem=theFiles.getJSONObject(i);
            				String filepath=fileItem.getString("filepath");
            				File elevationDirectory=AirApplication.getMapStoreManager().getMapDir("elevation");
            				// One leading slash is stripped so the path is joined under the
            				// elevation directory, for example "/a/b.hgt" becomes
            				// elevation/a/b.hgt.
            				if (filepath.startsWith ("/")) filepath = filepath.substring(1);
            				File elevaFile = new File (elevationDirectory, filepath);
            				if (elevaFile.exists()) {
            					elevaFile.delete();
            					hasRemoved=true;
            				}
            			}
            		} catch (JSONException e) {
            			e.printStackTrace();
            		}
            		// Elevation is told only when at least one file was actually deleted.
            		if (hasRemoved) {
            			Elevation.EPKRemoved();
            		}
            	}
            }
		}
	}
	
	public static void integrateEpkFile(String filePath, MapStoreManager manager) {
		
		Log.d ("TRACE", "ElevationHelper.integrateEpkFile()");
        if (filePath.endsWith(".epk")) {
            // A false result means the package could not be loaded or was not ready, so the path
            // is saved for a later retry.
            boolean ok=storeListOfFiles2(filePath, manager);
            Log.d ("TRACE", "ElevationHelper.integrateEpkFile() file: " + filePath);
            if (!ok) {
                Log.d ("TRACE", "ElevationHelper.integrateEpkFile() pending file: " + filePath);
                AirApplication app=manager.getApp();
                app.addPendingEpkFile(filePath);
            }
			// Called whether or not the file list was stored, with the root map directory as the
			// second argument.
			Elevation.shouldInstallEPK(filePath, manager.getMapDir(null).getAbsolutePath());
        }

    }
	
	public static void integratePendingEpkFiles (MapStoreManager manager) {
		Log.d ("TRACE", "ElevationHelper.integratePendingEpkFiles()");
		
		final AirApplication app = manager.getApp();
        String[] pendingEPKs= app.getPendingEpkFiles();
        if (pendingEPKs!=null) {
            for (String filePath : pendingEPKs) {
            	Log.d ("TRACE", "ElevationHelper.integratePendingEpkFiles() path: " + filePath);
                // Paths that fail again stay in the pending list for the next call.
                boolean ok=storeListOfFiles2(filePath, manager);
                if (ok) {
                	Log.d ("TRACE", "ElevationHelper.integratePendingEpkFiles() removing path: " + filePath);
                    app.removePendingEpkFile(filePath);
                }
            }
        }
    }
	

	private static MapSourcePackage loadPackage(String filePath) {
		MapSourcePackage package1=null;
		
		try {
			package1=new MapSourcePackage(filePath);
		}
		catch (IllegalAccessException e){
			package1=null;
		}
		return package1;
	}
	
	// for an elevation epk, store the list of files it contains
	private static boolean storeListOfFiles2(String filePath, MapStoreManager manager) {
		
		// Returns true for non-".epk" paths and for readable packages even when no path list came
		// back; false only when the package was null or not ready for queries.
		boolean ok=true;
		if (filePath.endsWith(".epk")) {
			ContentValues bundle = manager.findEntry(filePath);
            MapSourcePackage mapSourcePackage =  ElevationHelper.loadPackage(filePath);
            if (mapSourcePackage!=null && mapSourcePackage.isReadyForQuery()) {
               	String note=mapSourcePackage.getPathListAtPath();;
               	// The package is closed right after its path list is read, before the bundle row
               	// is written.
               	if (mapSourcePackage!=null) mapSourcePackage.closePackage();
               	if (note != null) {
               		bundle.put(BundleColumns.NOTE.toString(), note);
               		manager.updateEntry(bundle);
               	} 
            } else {
            	Log.w ("TRACE", "storeListOfFiles() NULL package or not ready for query");
				ok=false;
            }
		}
		return ok;
	}
	
}
