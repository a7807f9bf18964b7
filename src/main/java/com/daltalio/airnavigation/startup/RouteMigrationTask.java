/*
 * Exports each stored route to a GPX file and then removes all routes through
 * RouteQuery.deleteAll, as one step of the upgrading activity. migrateRoutes walks the route
 * cursor by position, loads each Route by its id and calls exportGpx, publishing a percentage
 * before each route. The caller supplies the progress bar, and onPostExecute advances the
 * activity's state machine.
 */
package com.daltalio.airnavigation.startup;

import android.app.Activity;
import android.database.Cursor;
import android.os.AsyncTask;
import android.widget.ProgressBar;

import com.daltalio.airnavigation.route.Route;
import com.daltalio.airnavigation.route.RouteColumn;
import com.daltalio.airnavigation.route.RouteQuery;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class RouteMigrationTask extends AsyncTask<Object, Object, Object>
{
	final UpgradingActivity upgradingActivity;

	/**
	 * The progress bar may be null; onProgressUpdate then ignores updates.
	 */
	public RouteMigrationTask(UpgradingActivity aResourceUpdater, Activity hostActivity2, ProgressBar aProgressBar)
	{
		this.upgradingActivity = aResourceUpdater;
		this.hostActivity = hostActivity2;
		this.progressBar = aProgressBar;
	}

	private final Activity hostActivity;
	private final ProgressBar progressBar;
	
	@Override
	protected final void onPreExecute()
	{
	}
	
	@Override
	protected final Object doInBackground(final Object... params)
	{
		migrateRoutes(this);
		return null;
	}
	
	private boolean migrateRoutes(final RouteMigrationTask asyncTaskLauncher)
	{
		Cursor query = RouteQuery.query(hostActivity.getContentResolver(), RouteColumn.CONTENT_URI);

        // The routes are deleted only when the cursor was obtained and every export succeeded.
        if (query != null)
        {
            List<File> pendingRoutes = new ArrayList<File>(query.getCount());
            boolean allExported = true;
            try
            {
	            for (int i = 0; i < query.getCount(); ++i)
	            {
	            	String s = "" + query.toString();
	                // With 3 routes the published values are 0, 33 and 66, because the int cast
	                // truncates 33.33 to 33.
	                String progressValue = Integer.toString((int) (i * 100.0f / query.getCount()));
	                asyncTaskLauncher.publishProgress(progressValue);

                    query.moveToPosition(i);
                    int id = query.getInt(query.getColumnIndex(RouteColumn._ID.toString()));

                    // Each Route is loaded again through the content resolver by its id rather
                    // than read from the cursor row.
                    Route route = new Route(hostActivity.getContentResolver(), id);
                    File tempFile = route.exportGpx(hostActivity);
                    if (tempFile != null)
                    {
                    	String message = "Migrated route " + route.getName() + " to " + tempFile.getAbsolutePath();
                    }
                    else
                    {
                    	String message = "Failure migrating route " + route.getName();
                    	// One failed export is enough to keep all routes, including those that did
                    	// export.
                    	allExported = false;
                    }
                    
	            	try
	            	{
	            		Thread.sleep(15);
	            	}
	            	catch (final InterruptedException e)
	            	{}
	            }
            }
            finally
            {
            	// Closed before deleteAll, so the cursor is released before the rows are removed.
            	query.close();
            }
            if (allExported)
            {
            	RouteQuery.deleteAll(hostActivity.getContentResolver());
            }
        }
        
    	return true;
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
		upgradingActivity.runStateMachine();
	}
}
