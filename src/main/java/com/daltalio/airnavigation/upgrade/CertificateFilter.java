/*
 * Accepts only file names ending in ".bce", whatever directory they are in.
 */
package com.daltalio.airnavigation.upgrade;

import java.io.File;
import java.io.FilenameFilter;

final class CertificateFilter implements FilenameFilter
{

    @Override
    public final boolean accept(File dir, String filename)
    {
        return filename.endsWith(".bce");
    }

}
