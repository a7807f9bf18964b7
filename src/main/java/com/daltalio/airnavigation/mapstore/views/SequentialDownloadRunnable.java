/*
 * Sends the fragment's items to its selection listener one at a time, advancing the shared
 * nextIndex and redrawing the list after each one. It reposts itself every second until nextIndex
 * runs past the list, so four items take four runs and the fifth run ends the chain. The index
 * advances before parsing, so an entry without a key is skipped and the chain continues.
 */
package com.daltalio.airnavigation.mapstore.views;

import org.json.JSONException;
import org.json.JSONObject;

final class SequentialDownloadRunnable implements Runnable {
    final MapStoreFragment2 fragment;

    SequentialDownloadRunnable(final MapStoreFragment2 fragment0) {
        super();
        this.fragment = fragment0;
    }

    @SuppressWarnings("boxing")
    @Override
    public final void run() {
        if (fragment.items != null && fragment.nextIndex >= 0 && fragment.nextIndex < fragment.items.length()) {
            try {
                final JSONObject item = fragment.items.getJSONObject(fragment.nextIndex++);
                final String assetKey = item.getString("key");
                fragment.itemSelectionListener.onResult(item, assetKey);
                fragment.adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            fragment.handler.postDelayed(this, 1000);
        }
    }
}
