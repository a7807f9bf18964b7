/*
 * Filename filter that accepts names ending in "pk", which covers both ".pk" and ".epk" files.
 */
package com.daltalio.airnavigation.mapstore.status;

import java.io.File;
import java.io.FilenameFilter;

final class PkFileFilter implements FilenameFilter {
    final Bundle2 bundle;

    PkFileFilter(Bundle2 bundle2) {
        this.bundle = bundle2;
    }

    @Override
    public final boolean accept(File file, String name) {
        return name.endsWith("pk");
    }
}
