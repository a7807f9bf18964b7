/*
 * Callback with no arguments, invoked periodically while a file is hashed.
 */
package com.daltalio.airnavigation.mapstore.utils;

public interface ProgressListener {
    void onProgress();
}
