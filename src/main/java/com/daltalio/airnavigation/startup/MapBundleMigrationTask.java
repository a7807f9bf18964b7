/*
 * Moves map bundle records that have no version into the map store's "bundles" folder, as one step
 * of the upgrading activity. doInBackground runs the migration only when UpgradingActivity reports
 * maps to upgrade. migrateBundles walks the query cursor row by row and publishes a percentage
 * before each row. Files ending in ".hpk" are moved or copied, get their new path written back and
 * are collected, while any other bundle just gets version "3". The collected files go to
 * JniLoop.setPendingMaps, and onPostExecute then advances the activity's state machine.
 */
package com.daltalio.airnavigation.startup;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ProgressBar;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.loop.JniLoop;
import com.daltalio.airnavigation.mapstore.db.BundleColumns;
import com.daltalio.airnavigation.mapstore.db.BundleProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/*
 * This is the class responsible for the migration of "old" map bundles.
 */

public final class MapBundleMigrationTask extends AsyncTask<Object, Object, Object>
{
    

    /**
     * Stays null when there are no maps to upgrade, which onProgressUpdate allows for.
     */
    private ProgressBar progressBar;
    private final Activity hostActivity;
    final UpgradingActivity upgradingActivity;

    public MapBundleMigrationTask(UpgradingActivity aResourceUpdater, Activity hostActivity2)
    {
        this.upgradingActivity = aResourceUpdater;
        this.hostActivity = hostActivity2;
    }

    @Override
    protected final void onPreExecute()
    {
    }

    @Override
    protected final Object doInBackground(final Object... params)
    {
        if (UpgradingActivity.hasMapsToUpgrade())
        {
            progressBar = (ProgressBar) upgradingActivity.findViewById(R.id.progressBarUpgradingMaps);
            migrateBundles(this);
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
        upgradingActivity.runStateMachine();
    }
    
    private boolean migrateBundles(final MapBundleMigrationTask asyncTask)
    {
        // Selects only rows whose version is unset, so rows already given a version are left out.
        Cursor query = BundleProvider.query(AirApplication.getAppContext(), BundleColumns.VERSION.toString() + " is null", null);

        File bundlesCacheFolder = AirApplication.getMapStoreManager().getMapDir("bundles");
        List<File> pendingBundlesToProcess = new ArrayList<File>();

        if (query != null)
        {
            try
            {
                for (int i = 0; i < query.getCount(); ++i)
                {
                    // The percentage is taken before the row is handled, so 4 rows publish 0, 25,
                    // 50 and 75, and 100 is never sent from here.
                    String progressValue = Integer.toString((int) (i * 100.0f / query.getCount()));
                    asyncTask.publishProgress(((Object) progressValue));

                    query.moveToPosition(i);
                    ContentValues cv = BundleProvider.toContentValues(query);

                    if (cv != null)
                    {
                        File bundleFile = new File(cv.getAsString(BundleColumns.PATH.toString()));
                        String bundleFileName = bundleFile.getName();
                        if (bundleFileName.endsWith(".hpk"))
                        {
                            String message = "Treating " + bundleFileName;
                            // The target keeps the original file name, so two bundles with the
                            // same name in different folders map to the same file.
                            File tempFile = new File(bundlesCacheFolder, bundleFileName);
                            // Move it into the bundles folder
                            if (!bundleFile.renameTo(tempFile))
                            {
                                // Reached when renameTo returns false, which it can do when the
                                // two paths are on different file systems; the original file stays
                                // where it was.
                                FileUtils.copyFile(bundleFile, tempFile);
                            }

                            // Update file location in DB
                            pendingBundlesToProcess.add(tempFile);
                            // Only the path changes for .hpk rows; their version stays null, so
                            // they still match the null-version selection afterwards.
                            cv.put(BundleColumns.PATH.toString(), tempFile.getAbsolutePath());
                            BundleProvider.update(upgradingActivity.getContentResolver(), Uri.withAppendedPath(BundleColumns.CONTENT_URI,
                                    Long.toString(cv.getAsLong(BundleColumns._ID.toString()))), cv);
                        }
                        else
                        {
                            // Bundles that are not .hpk need no move; a version of "3" takes them
                            // out of the null-version selection.
                            cv.put(BundleColumns.VERSION.toString(), "3");
                            BundleProvider.update(upgradingActivity.getContentResolver(), Uri.withAppendedPath(BundleColumns.CONTENT_URI,
                                    Long.toString(cv.getAsLong(BundleColumns._ID.toString()))), cv);
                        }
                    }

                    try
                    {
                        Thread.sleep(15);
                    }
                    catch (final InterruptedException e)
                    {
                    }
                }

                // Runs once after all rows, and the list is empty when no row was an .hpk file.
                JniLoop.setPendingMaps(pendingBundlesToProcess);

            }
            finally
            {
                // Closes the cursor even when an update throws; the exception still leaves
                // doInBackground.
                query.close();
            }
        }
        return true;
    }


}
