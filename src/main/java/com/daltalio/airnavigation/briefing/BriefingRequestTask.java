/*
 * Requests a new briefing through Briefings.requestBriefing on a background thread, with the
 * fragment's request progress bar shown while it runs. When it finishes, it hides the bar and
 * reports the Boolean result to onBriefingRequestDone, but only if the weakly held fragment still
 * exists.
 */
package com.daltalio.airnavigation.briefing;

import android.os.AsyncTask;
import android.view.View;

import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.jniwrapper.Briefings;

import java.lang.ref.WeakReference;

final class BriefingRequestTask extends AsyncTask
{
    private WeakReference activityRef = null;

    protected final Object doInBackground(Object...aobj)
    {
        return Briefings.requestBriefing();
    }

    protected final void onPostExecute(Object obj)
    {
        // The result is whatever requestBriefing returned, cast to Boolean and unboxed below.
        Boolean boolean1 = (Boolean)obj;
        if(activityRef.get() != null)
        {
            ((PreflightBriefingFragment)activityRef.get()).contentView.findViewById(R.id.progressBarRequestBriefing).setVisibility(View.GONE);
            ((PreflightBriefingFragment)activityRef.get()).onBriefingRequestDone(boolean1.booleanValue());
        }
    }

    protected final void onProgressUpdate(Object aobj[])
    {
    }

    public BriefingRequestTask(PreflightBriefingFragment preflightbriefingactivity)
    {
        activityRef = new WeakReference(preflightbriefingactivity);
    }

    /**
     * Unlike onPostExecute, this does not check the weak reference, so the fragment must still be
     * alive when the task is executed.
     */
    protected final void onPreExecute()
    {
        ((PreflightBriefingFragment)activityRef.get()).contentView.findViewById(R.id.progressBarRequestBriefing).setVisibility(View.VISIBLE);
    }

    protected final void onCancelled()
    {
    }
}
