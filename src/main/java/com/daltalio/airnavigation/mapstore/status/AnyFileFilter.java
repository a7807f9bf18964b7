/*
 * Filename filter that accepts every entry, so a listing made with it includes all files and
 * subdirectories.
 */
package com.daltalio.airnavigation.mapstore.status;

import java.io.File;
import java.io.FilenameFilter;

final class AnyFileFilter implements FilenameFilter {
    final Bundle2 bundle;

    AnyFileFilter(Bundle2 bundle2) {
        this.bundle = bundle2;
    }

    @Override
    public final boolean accept(File file, String filename) {
        return true;
    }
}
