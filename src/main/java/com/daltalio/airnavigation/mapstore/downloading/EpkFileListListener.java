package com.daltalio.airnavigation.mapstore.downloading;

import org.json.JSONArray;

/**
 * Called once the list of files in an epk is available.
 */
public interface EpkFileListListener {
	// Event listener: list of files has been obtained	
	public void onFileList (JSONArray elements);
}
