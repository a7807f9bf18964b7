/*
 * Lists the bundle table's columns, each mapped to its SQL name, so a constant can be concatenated
 * straight into SQL and used as a ContentValues key. The declaration order is the table order that
 * BundleProvider.COLUMNS copies.
 */
package com.daltalio.airnavigation.mapstore.db;

import android.net.Uri;

/**
 * Columns of the map store's bundles table, in table order; toString gives the column name.
 */
public enum BundleColumns {
    _ID("_id"),
    NAME("name"),
    KEY("key"),
    PARENT_KEY("parent_key"),
    TYPE("type"),
    STATUS("status"),
    /**
     * The MD5 constant maps to the "hash" column.
     */
    MD5("hash"),
    VERSION("version"),
    DATE("date"),
    PATH("path"),
    SIZE("size"),
    DOWNLOAD_PATH("download_path"),
    DOWNLOAD_ID("download_id"),
    DOWNLOAD_NOTIFIED("download_notified"),
    INTEGRITY_VALUE("integrity_value"),
    FAILED_REASON("failed_reason"),
    NOTE("note");

    String columnName;

    BundleColumns(String s) {
        columnName = s;
    }

    /**
     * The provider matches this uri as the whole table; a row uri appends a numeric id to it.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + BundleProvider.AUTHORITY + "/bundles");

    @Override
    public final String toString() {
        return columnName;
    }
}
