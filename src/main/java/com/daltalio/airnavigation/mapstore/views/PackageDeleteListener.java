/*
 * Click handler for an installed package row; it passes the row's product JSON to
 * deleteDownloadedFiles, which removes that package's database record and file.
 */
package com.daltalio.airnavigation.mapstore.views;

import android.view.View;

import org.json.JSONObject;

final class PackageDeleteListener implements View.OnClickListener {
    final MapStoreAdapter adapter;

    private final JSONObject item;

    PackageDeleteListener(final MapStoreAdapter adapter0, final JSONObject item0) {
        super();
        this.adapter = adapter0;
        this.item = item0;
   }

    @Override
    public final void onClick(final View v) {
        MapStoreAdapter.deleteDownloadedFiles(item);
    }
}
