/*
 * Resolves an airport identifier to a display name off the UI thread and shows it in the row that
 * holds the given label. Before it runs, the sibling airportLabel is swapped for a progress bar.
 * In the background it asks Briefings.getNameForID for the name unless the fragment's lookupTable
 * already holds it, and caches any non-null result there. Afterwards it writes the name and
 * identifier into the row and restores the label. The fragment is held only weakly, so nothing is
 * looked up or updated once it is gone.
 */
package com.daltalio.airnavigation.briefing;

import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.jniwrapper.Briefings;

import java.lang.ref.WeakReference;

final class AirportNameTask extends AsyncTask
{
    private String airportId;
    private WeakReference activityRef;
    private TextView labelView;
    private boolean useCache;

    /**
     * The returned value is always TRUE; onPostExecute ignores it and reads the shared lookupTable
     * instead.
     */
    protected final Object doInBackground(Object...aobj)
    {
        boolean flag = true;
        PreflightBriefingFragment fragment = (PreflightBriefingFragment)activityRef.get();
        // Skips the native call for null, blank or already cached identifiers; for example "  "
        // trims to length 0, so nothing is fetched.
        if(fragment != null && !fragment.lookupTable.containsKey(airportId) && airportId != null && airportId.trim().length() > 0)
        {
            String s = Briefings.getNameForID(airportId, useCache);
            if(s != null)
                fragment.lookupTable.put(airportId, s);
        }
        return Boolean.valueOf(flag);
    }

    protected final void onPostExecute(Object obj)
    {
        if(activityRef.get() != null)
        {
            if(((PreflightBriefingFragment)activityRef.get()).lookupTable.containsKey(airportId))
            {
                String s = (String)((PreflightBriefingFragment)activityRef.get()).lookupTable.get(airportId);
                ((TextView)((View)labelView.getParent()).findViewById(R.id.airportLabel)).setText(s);
                labelView.setText(airportId);
            }
            ((View)labelView.getParent()).findViewById(R.id.airportLabel).setVisibility(View.VISIBLE);
            ((View)labelView.getParent()).findViewById(R.id.progressBar).setVisibility(View.GONE);
            // Clears the reference so the finished task no longer holds the row's view.
            labelView = null;
        }
    }

    protected final void onProgressUpdate(Object aobj[])
    {
    }

    /**
     * The flag argument becomes useCache and is passed through unchanged to getNameForID.
     */
    public AirportNameTask(PreflightBriefingFragment preflightbriefingactivity, String s, boolean flag, TextView textview)
    {
        activityRef = new WeakReference(preflightbriefingactivity);
        airportId = s;
        labelView = textview;
        useCache = flag;
    }

    protected final void onPreExecute()
    {
        ((View)labelView.getParent()).findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        ((View)labelView.getParent()).findViewById(R.id.airportLabel).setVisibility(View.GONE);
    }

    protected final void onCancelled()
    {
        labelView = null;
    }
}
