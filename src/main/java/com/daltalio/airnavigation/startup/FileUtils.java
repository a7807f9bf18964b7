/*
 * File helpers for startup. copyFileWithProgress copies one file, creating the destination folder,
 * skipping the copy when the destination already has the source's size, and reporting overall
 * percentages to a FileMoveTask. copyFile does the same copy without progress, and listFiles
 * gathers file paths under a folder recursively.
 */
package com.daltalio.airnavigation.startup;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class FileUtils {
 
public static void copyFile(File file1, File file2) {
	copyFileWithProgress(file1, file2, null, 0, 0);
}

/**
 * startingPercentage is a byte offset, not a percentage: it counts bytes already added toward
 * totalBytes by earlier files and advances by each chunk here. E.g. with offset 5120 and
 * totalBytes 10240, a 1024-byte chunk gives 6144 * 100 / 10240 = 60, reported as "60".
 */
public static boolean copyFileWithProgress(File file1, File file2, FileMoveTask fileMoveTask, long startingPercentage, long totalBytes) {	    		    	
	try {	    				 
		int percentage = 0;
		InputStream in = new FileInputStream(file1);
		long thisBytes = in.available();
		File folder = new File(file2.getParent());
		if (!folder.exists()) {
		    folder.mkdirs();
		}	   
		long destFileSize = file2.exists() ? file2.length() : 0;
		// Only copy when the destination size differs from the source
		if (destFileSize != thisBytes) {
			OutputStream out = new FileOutputStream(file2);
	
			// Transfer bytes from in to out
			byte[] buf = new byte[1024]; // buffer size
			int len;
			while ((len = in.read(buf)) != -1){
				out.write(buf, 0, len);
				if (fileMoveTask != null) {
						long currentBytes = startingPercentage + len;
						int newPercentage = (int)(currentBytes * 100.0f / totalBytes);
						if (newPercentage != percentage) {
							fileMoveTask.reportProgress(newPercentage+ "");
							percentage = newPercentage;
						}
					startingPercentage = startingPercentage + len;
				}
			}
			in.close();		        
			out.flush();
			out.close();
		}
		else {
			in.close();
		}
		return true;
	}
	    		    	
	catch (Exception ignored) {
		// Failures are logged and returned as false; the plain copyFile ignores the result.
		Log.e("tag", ignored.getMessage());
		return false;
	}
}

/**
 * Instance method that adds the absolute path of every file under directory to fileNames,
 * descending into each entry that is not a file. fileNames is created when null, and the same list
 * is returned. If a folder cannot be listed, list() gives null, the exception is logged, and the
 * list comes back with whatever was gathered so far.
 */
public final List listFiles(File directory, List fileNames) {
	if (fileNames == null) {
		fileNames = new ArrayList();
	}
    try {
            String[] array = directory.list();
            for (int i = 0; i < array.length; i++) {
                File file = new File(directory, array[i]);
                if (file.isFile()) {
                	fileNames.add(directory.getAbsolutePath() +"/" +  array[i]);
                } else {
                    listFiles(new File(directory, array[i]), fileNames);
                }
            }
    } catch (Exception e) {
    	Log.e("tag", "Exception", e);
    }
    return fileNames;
}
}
