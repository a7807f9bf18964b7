/*
 * Callback that receives a JSON result together with an error string.
 */
package com.daltalio.airnavigation.mapstore.callbacks;

import org.json.JSONObject;

public interface JsonResultListener {
    void onResult(JSONObject object, String error);
}
