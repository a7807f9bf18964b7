/*
 * Reads and deletes a bundle's rows in the bundles table through BundleProvider's resolver
 * helpers, matching the key against both the key column and the parent_key column. A lookup tries
 * the bundle's own row first and falls back to a file row, while a delete removes both kinds in
 * one statement.
 */
package com.daltalio.airnavigation.mapstore.db;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.daltalio.airnavigation.AirApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A bundle's metadata, as kept in the bundles table under the bundle's own key or its files' parent key.
 */
public final class MapMetadataReader {

    /**
     * The "name" and "type" of the row whose key is the bundle key or, for a bundle installed from
     * the store (one row per file), of its first file's row; null when there is none.
     */
    public static JSONObject getBundleInfo(String key) {
        // The key is bound through a "?" placeholder, so it is passed as an argument rather than
        // pasted into the SQL.
        ContentValues row = BundleProvider.queryFirst(AirApplication.getResolver(),
                BundleColumns.KEY.toString() + "=?", new String[] { key });
        if (row == null) {
            // queryFirst takes whichever row the database returns first, since no sort order is
            // given.
            row = BundleProvider.queryFirst(AirApplication.getResolver(),
                    BundleColumns.PARENT_KEY.toString() + "=?", new String[] { key });
        }
        if (row == null) {
            return null;
        }
        JSONObject info = new JSONObject();
        try {
            // getAsString gives null for a missing or NULL column, and JSONObject.put with a null
            // value removes the key, so "name" or "type" can be absent from the result.
            info.put("name", row.getAsString(BundleColumns.NAME.toString()));
            info.put("type", row.getAsString(BundleColumns.TYPE.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Deletes the bundle's own row and the rows of its files.
     */
    public static int deleteEntries(ContentResolver resolver, String key) {
        // Returns the number of rows removed, which is 0 when the key is unknown.
        return BundleProvider.delete(resolver,
                BundleColumns.KEY.toString() + "=? OR " + BundleColumns.PARENT_KEY.toString() + "=?",
                new String[] { key, key });
    }
}
