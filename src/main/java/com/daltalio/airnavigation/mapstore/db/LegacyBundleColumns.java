/*
 * toString returns the SQL name, so these constants can be concatenated into SQL the same way as
 * those of BundleColumns.
 */
package com.daltalio.airnavigation.mapstore.db;

/**
 * Column names kept from the first bundles table; they are the same columns as in BundleColumns.
 */
public enum LegacyBundleColumns {
    MD5("hash"),
    PATH("path");

    String columnName;

    LegacyBundleColumns(String s) {
        columnName = s;
    }

    @Override
    public final String toString() {
        return columnName;
    }
}
