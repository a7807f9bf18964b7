/*
 * Copies an asset into the file at path, either as one asset or as numbered parts named like
 * name.000, name.001 joined in order. It skips the work when the file already has the expected
 * byte count. Progress goes to the CopyWmmTask as percentage strings. The file's size entry in the
 * "databases" preferences, keyed by file name, is removed before writing and set again only after
 * a successful copy, so a failed copy leaves no entry.
 */
package com.daltalio.airnavigation.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;

import com.daltalio.airnavigation.startup.CopyWmmTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class AssetFileCopier
{
	  String path;
	  String assetName;
	  CopyWmmTask progressListener;
	  /**
	   * Total expected bytes, computed once in the constructor; copyAssets recomputes it.
	   */
	  int size;

	  public AssetFileCopier(Context context, CopyWmmTask task, String assetName, String path)
	  {
	    this.path = path;
	    this.assetName = assetName;
	    this.progressListener = task;
	    this.size = getSplitAssetSize(context, assetName);
	  }

	  /**
	   * Returns the single asset's length when it opens. Otherwise it sums parts from index 0
	   * until a part fails to open, and a missing part 0 counts as zero. Example: parts of 1000
	   * and 500 bytes with no third part give 1500.
	   */
	  public static int getSplitAssetSize(Context context, String name)
	  {
	    int i = getAssetLength(context, name);
	    if (i < 0)
	    {
	      // the asset is split into numbered parts
	      int k = 1;
	      int first = getPartSize(context, name, 0);
	      if (first > 0)
	        i = first;
	      else
	        i = 0;
	      while (true)
	      {
	        int part = getPartSize(context, name, k);
	        k++;
	        // Only a part that cannot be opened stops the sum; an empty part adds 0 and counting
	        // goes on.
	        if (part == -1)
	          break;
	        i += part;
	      }
	    }
	    return i;
	  }

	  private static int getPartSize(Context context, String name, int index)
	  {
	    // %03d pads the index to three digits, so index 7 gives name.007.
	    return getAssetLength(context, String.format("%s.%03d", new Object[] { name, Integer.valueOf(index) }));
	  }

	  /**
	   * The length comes from available() on a fresh stream. A result of -1 means the asset could
	   * not be opened, which callers read as a split asset.
	   */
	  private static int getAssetLength(Context context, String name)
	  {
	    int i;
	    try
	    {
	      InputStream inputStream = context.getAssets().open(name);
	      i = inputStream.available();
	      inputStream.close();
	    }
	    catch (IOException e)
	    {
	      i = -1;
	    }
	    return i;
	  }

	  public final void copyAssets(Context context) throws IOException {
		    if (path != null) {
		      int expectedFileSize = getSplitAssetSize(context, assetName);
		      File target = new File(path);

		      // A file that exists with exactly the expected length is left untouched.
		      if (!target.exists() || target.length() != (long)expectedFileSize) {
		        String logBefore = "File " + target.getName() + " exists? " + target.exists() + " size: " + target.length();

		        byte[] buffer = new byte[1024];
		        float filesize = 0;

		        if (getAssetLength(context, assetName) < 0)
		        {//the file is split
		    	    // i is the part being opened. filesize carries the bytes copied across parts,
		    	    // so progress is measured against the whole file.
		    	    int i = 0;
		    	    clearFileRecord(context, new File(path));
		    		OutputStream outputStream = null;
		    		try
		    		{
		    			outputStream = new FileOutputStream(path);
		    	            while (true)
		    	            {
		    	              int next = i + 1;
		    	              InputStream partStream = null;
		    	              try
		    	              {
		    	            	  AssetManager assetManager = context.getAssets();
		    	                  Object[] formatArgs = new Object[2];
		    	                  formatArgs[0] = assetName;
		    	                  formatArgs[1] = i;
		    	                  partStream = assetManager.open(String.format("%s.%03d", formatArgs));
		    	              }
		    	              catch (Exception e)
		    	              {
		    	            	  // only the first part may be missing
		    	            	  if (next > 1)
		    	            		  break;
		    	              }

		    	                try
		    	                {
		    	                  // an empty part after the first one ends the copy
		    	                  if ((partStream != null) && (partStream.available() == 0) && (next > 1))
		    	                    break;
		    	                  // Empty parts are not copied, and this includes an empty part 0.
		    	                  if ((partStream != null) && (partStream.available() > 0))
		    	                    filesize = copyWithProgress(partStream, outputStream, buffer, expectedFileSize, this.progressListener, filesize);
		    	                }
		    	                finally
		    	                {
		    	                	if (partStream != null)
		    	                		partStream.close();
		    	                }
		    	              i = next;
		    	            }
		    		}
		    		catch (Throwable e)
		    		{
		    			// On any failure the output is flushed and closed before rethrowing, and
		    			// no size is recorded.
		    			if(outputStream!=null)
		    			{
		      	            outputStream.flush();
		      	            outputStream.close();
		    			}
		    			throw e;
		    		}
		    	    outputStream.flush();
		    	    outputStream.close();
		    	    recordFileSize(context, new File(path));
		        }
		        else
		        {//the file is not split
		        	// The output file is opened, which truncates it, before the record is cleared.
		        	OutputStream st = new FileOutputStream(path);
		    		InputStream inputStream = null ;
			        clearFileRecord(context, new File(path));
			        try{
		                inputStream = context.getAssets().open(this.assetName);
		                // Read errors reach the caller, so no size is recorded for a partial file.
		                this.copyWithProgress(inputStream, st, buffer, expectedFileSize, this.progressListener, filesize);
			        }
			    	finally {
			    		st.flush();
			    		st.close();
			    		if(inputStream!=null){
			    			inputStream.close();
			    		}
			    	}
            		recordFileSize(context, new File(path));
		        }

		        String afterLogging = "File " + target.getName() + " exists? " + target.exists() + " size: " + target.length();
		      }
		    }
		  }

		  /**
		   * Copies a stream supplied by the caller, skipping the copy when the file already has
		   * expectedStreamSize bytes. The input stream is closed here, also on failure, but not
		   * when the copy is skipped.
		   */
		  public final void copyStream(Context context, InputStream inputStream, int expectedStreamSize)
		    throws IOException
		  {
		    if (path == null)
		      return;

		    File target = new File(path);
		    if (target.exists() && target.length() == (long)expectedStreamSize) {
		      return;
		    }

		    String logBefore = "File " + target.getName() + " exists? " + target.exists() + " size: " + target.length();

		    byte[] buffer = new byte[1024];

		    OutputStream st = new FileOutputStream(path);
		    clearFileRecord(context, target);
		    try
		    {
		      this.copyWithProgress(inputStream, st, buffer, expectedStreamSize, this.progressListener, 0);
		    }
		    finally
		    {
		      st.flush();
		      st.close();
		      if(inputStream!=null){
			      inputStream.close();
		      }
		    }

		    recordFileSize(context, target);

		    String afterLogging = "File " + target.getName() + " exists? " + target.exists() + " size: " + target.length();
		  }

		  /**
		   * commit writes synchronously, so the entry is gone before any byte is written.
		   */
		  private static void clearFileRecord(Context context, File file)
		  {
		    SharedPreferences preferences = context.getSharedPreferences("databases", 0);
		    SharedPreferences.Editor editor = preferences.edit();
		    editor.remove(file.getName());
		    editor.commit();
		  }

		  /**
		   * A missing file leaves the preferences unchanged. The stored value is the real file
		   * length, not the expected size.
		   */
		  private static void recordFileSize(Context context, File file)
		  {
		    if (!file.exists())
		      return;
		    SharedPreferences preferences = context.getSharedPreferences("databases", 0);
		    SharedPreferences.Editor editor = preferences.edit();
		    editor.putLong(file.getName(), file.length());
		    editor.commit();
		  }

		  /**
		   * Reads buffer-sized chunks until read returns 0 or less, adding each to copied, and
		   * returns the new running total. A progress string is sent only when the whole-number
		   * percentage changes, and the thread then sleeps 20 ms. Example: totalSize 2000 and
		   * copied 0, then a 1024-byte read gives 51.2, reported as "51".
		   */
		  private static float copyWithProgress(InputStream input, OutputStream output, byte[] buffer, int totalSize, CopyWmmTask task, float copied)
		    throws IOException
		  {
		    int lastPercentage = (int)(copied / totalSize * 100);
		    int currentSize;
		    int currentPercentage;
		    while (true)
		    {
		      currentSize = input.read(buffer);
		      if (currentSize <= 0)
		        break;
		      output.write(buffer, 0, currentSize);
		      copied += currentSize;
		      currentPercentage = (int)(copied / totalSize * 100);
		      if (currentPercentage != lastPercentage)
		      {
		    	  task.reportProgress("" + currentPercentage);
		        try
		        {
		          Thread.sleep(20);
		          lastPercentage = currentPercentage;
		        }
		        catch (InterruptedException e)
		        {
		        	// An interrupted sleep still advances lastPercentage, so the same value is not
		        	// reported again.
		        	lastPercentage = currentPercentage;
		        }
		      }
		    }
		    return copied;
		  }

}
