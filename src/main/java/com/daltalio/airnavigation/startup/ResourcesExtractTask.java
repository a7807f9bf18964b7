/*
 * Copies each asset listed under "xample_resources" through AssetAccessor on a background thread,
 * but only when XampleResourcesActivity.needsResourceCopy says a copy is needed. extractResources
 * publishes a whole-number percentage before each asset and passes each name to copyAsset. Only a
 * loop that finishes without cancellation or exception saves the resources version and sets
 * copyDone. onPostExecute then calls the activity's runStep whether or not anything was copied.
 */
package com.daltalio.airnavigation.startup;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.ProgressBar;

import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.assets.AssetAccessor;

import java.util.List;

public final class ResourcesExtractTask extends AsyncTask<Object, Object, Object>
{
    
    /**
     * Stays null when no copy is needed, which onProgressUpdate checks for.
     */
    private ProgressBar progressBar;
    private final Activity hostActivity;
    final XampleResourcesActivity resourcesActivity;

    public ResourcesExtractTask(XampleResourcesActivity aResourceUpdater, Activity hostActivity2)
    {
        this.resourcesActivity = aResourceUpdater;
        this.hostActivity = hostActivity2;

    }

    @Override
    protected final void onPreExecute()
    {}

    @Override
    protected final Object doInBackground(final Object... params)
    {
        if (XampleResourcesActivity.needsResourceCopy(this.resourcesActivity))
        {
            progressBar = (ProgressBar) resourcesActivity.findViewById(R.id.progressBarUpgradingMaps);
        	extractResources(this);
        }
    
        return null;
    }

    @Override
    protected final void onProgressUpdate(final Object... progress)
    {
    	String progressValue = (String) progress[0];
    	
    	if (progressBar != null)
    	{
    		progressBar.setProgress(Integer.parseInt(progressValue));
    	}
    }

    @Override
    protected final void onPostExecute(Object result)
    {
         resourcesActivity.runStep();
    }

    private boolean extractResources(final ResourcesExtractTask copyTask)
    {
        try
        {
            AssetAccessor resourceCopy = new AssetAccessor();
            List<String> resources = AssetAccessor.listAssets(this.resourcesActivity, "xample_resources");

            for (int i = 0; i < resources.size(); ++i)
            {
            	
            		// The task's cancel state is checked before and after each asset, so a cancellation
            		// stops the loop within one asset and skips saving the version.
            		if (copyTask.isCancelled())
            		{
            			return false;
            		}
            	
                // The percentage is taken before each copy, so 5 assets publish 0, 20, 40, 60 and
                // 80.
                String progressValue = Integer.toString((int) (i * 100.0f / resources.size()));
                copyTask.publishProgress(progressValue);

                String resource = resources.get(i);

                resourceCopy.copyAsset(this.resourcesActivity, resource);

                
                		if (copyTask.isCancelled())
                		{
                			return false;
                		}
                
                
                try
                {
                	Thread.sleep(50);
                }
                catch (InterruptedException e){}
            }
        }
        catch (Exception e)
        {
            // Any exception from listing or copying ends the run with false and leaves the version
            // unsaved.
            e.printStackTrace();
            return false;
        } 
        // reached unless the copy was cancelled or failed
        this.resourcesActivity.saveResourcesVersion();
        XampleResourcesActivity.copyDone = true;

        return true;
    }

}
