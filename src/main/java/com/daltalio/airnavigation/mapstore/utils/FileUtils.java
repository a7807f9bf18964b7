/*
 * Deletes a file tree depth first, clearing elevation data for ".epk" files before removing them.
 */
package com.daltalio.airnavigation.mapstore.utils;

import com.daltalio.airnavigation.mapstore.downloading.ElevationHelper;

import java.io.File;

public final class FileUtils {

    /**
     * Returns false for null and true when nothing exists at the path; inside a directory it stops
     * at the first entry that fails to delete, leaving the rest and returning false.
     */
    public static boolean deleteRecursively(File fileOrDirectory) {
        boolean success = false;
        if (fileOrDirectory == null) {
            return success;
        } else if (!fileOrDirectory.exists()) {
            return true;
        } else if (fileOrDirectory.isDirectory()) {
            String[] list = fileOrDirectory.list();
            if (list != null) {
                for (int i = 0; i < list.length; i++) {
                    File file = new File(fileOrDirectory, list[i]);
                    if (file.isDirectory()) {
                        if (!deleteRecursively(file)) {
                            return success;
                        }
                    } else {
                        if (file.getAbsolutePath().endsWith(".epk")) {
                            ElevationHelper.deleteElevationFiles(file.getAbsolutePath());
                        }
                        if (!file.delete()) {
                            return success;
                        }
                    }
                }
            }
            // Also reached when list() gives null, in which case only the directory's own delete
            // decides the result.
            return fileOrDirectory.delete();
        } else {
            return success;
        }
    }
}
