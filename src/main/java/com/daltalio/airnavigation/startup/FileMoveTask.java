/*
 * Copies every file listed under the move activity's source path to the same relative place under
 * its destination path, on a background thread, with a progress bar made visible first. moveFiles
 * sums the sizes of all listed files, then copies them one by one through
 * FileUtils.copyFileWithProgress. That call receives this task, the bytes already copied and the
 * total, so it can report percentages back through reportProgress. A full pass sets the activity's
 * filesMoved flag. When the work ends, onPostExecute hands control back to the activity's runStep,
 * unless the task was cancelled, in which case AsyncTask skips onPostExecute.
 */
package com.daltalio.airnavigation.startup;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.daltalio.airnavigation.R;

import java.io.File;
import java.util.List;

public final class FileMoveTask extends AsyncTask<Object, Object, Object>
{
    private ProgressBar progressBar;
    private final Activity hostActivity;
    final XampleMoveFilesActivity moveActivity;

    public FileMoveTask(XampleMoveFilesActivity moveFilesActivity, Activity hostActivity2)
    {
    	this.moveActivity = moveFilesActivity;
        this.hostActivity = hostActivity2;

    }

    @Override
    protected final void onPreExecute()
    {
    	// views are touched on the UI thread only
    	progressBar = (ProgressBar) moveActivity.findViewById(R.id.progressBarUpgradingMaps);
    	progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected final Object doInBackground(final Object... params)
    {
        moveFiles(this);
        return null;
    }

    @Override
    protected final void onProgressUpdate(final Object... progress)
    {
    	// Progress values arrive as strings holding whole percentages, so each must parse as an
    	// int or parseInt throws on the UI thread.
    	String progressValue = (String) progress[0];
    	
    	if (progressBar != null)
    	{
    		progressBar.setProgress(Integer.parseInt(progressValue));
    	}
    }
    
    /**
     * Public wrapper so FileUtils can reach the protected publishProgress; onProgressUpdate reads
     * only the first string.
     */
    public final void reportProgress(String... aProgress)
    {
    	publishProgress(aProgress);
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        moveActivity.runStep();
    }

    /**
     * This returns false when the task is cancelled, before or between files, and
     * true otherwise, including after an exception or a failed copy, which leave filesMoved unset.
     */
    private static boolean moveFiles(final FileMoveTask asyncTaskLauncher)
    {
    	
    	
        // Copy every file from the source path to the destination path
        try
        {
        	long accumSizeSoFar=0;
        	long totalSize = 0;
        	
        	FileUtils fu = new FileUtils();

        	if (asyncTaskLauncher.isCancelled()) {
        		return false;
        		}
        	
            List <String> folder;
              
            folder = fu.listFiles(new File(XampleMoveFilesActivity.sourcePath), null);
             
            // Only regular files add to the total, so directories in the list count as zero bytes.
            for (int i = 0; i < folder.size(); i++){
                  File f = new File(folder.get(i));

                  if (f.isFile() ){
                  	totalSize+=(f.length());
                  }
            }
        	        	  
            for (int i = 0; i < folder.size(); i++){
            	// The destination comes from swapping the source path text for the destination
            	// path, so "<source>/maps/a.map" becomes "<destination>/maps/a.map";
            	// String.replace swaps every occurrence, not just the leading one.
            	if (!FileUtils.copyFileWithProgress(new File(folder.get(i)), 
            			new File(folder.get(i).replace(XampleMoveFilesActivity.sourcePath, XampleMoveFilesActivity.destinationPath)), 
            			asyncTaskLauncher, accumSizeSoFar, totalSize)) {
            		return true;
            	}
          
            	// The running total grows by each file's length after its copy, so the next copy's
            	// progress starts from the bytes already done.
            	accumSizeSoFar += new File(folder.get(i)).length();
            	
                 try
	     	     {
	     	     	Thread.sleep(50);
	     	     }
	     	     catch (InterruptedException e){}
	                 
            	if (asyncTaskLauncher.isCancelled()) {
            		return false;
            	}
            }
            XampleMoveFilesActivity.filesMoved = true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return true;
    }

}
