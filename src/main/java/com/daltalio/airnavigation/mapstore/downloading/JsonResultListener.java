package com.daltalio.airnavigation.mapstore.downloading;

import org.json.JSONObject;

/**
 * Called once a JSON request finishes; error carries the failure message.
 */
public interface JsonResultListener {
	// Event listener: json result has been obtained	
	public void onResponse (JSONObject response, JSONObject request, String error);
	
}
