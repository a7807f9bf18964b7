/*
 * Gives a downloaded ".bin" file its final name and returns that final path. For example,
 * "/maps/a.epk.bin" with 1200 expected bytes is renamed to "/maps/a.epk", or copied there when the
 * rename fails, and any file already at that name is replaced first. A size mismatch, a zero size
 * or a source without ".bin" leaves the disk untouched. Every ".bin" occurrence in the path is
 * removed, not just a trailing one.
 */
package com.daltalio.airnavigation.mapstore.downloading;

import com.daltalio.airnavigation.startup.FileUtils;

import java.io.File;

/**
 * Strips the ".bin" suffix from a downloaded file once its size matches the expected one.
 */
public final class DownloadFileFinalizer {

    public static String finalizeDownloadedFile(String source, long totalBytes) {
        String fileName = source.replace(".bin", "");
        File inFile = new File(source);
        File outFile = new File(fileName);

        if (fileName.equals(source)) {
            return outFile.getAbsolutePath();
        }
        if (inFile.exists() && (inFile.length() == totalBytes) && totalBytes > 0) {
            if (outFile.exists()) {
                outFile.delete();
            }
            if (!inFile.renameTo(outFile)) {
                FileUtils.copyFile(inFile, outFile);
            }
        }
        return outFile.getAbsolutePath();
    }
}
