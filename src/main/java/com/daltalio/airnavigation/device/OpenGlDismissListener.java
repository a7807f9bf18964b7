/*
 * On dismissal, advances the startup activity only if the flag is still set. After Ok the flag is
 * already cleared, so only a cancel or back press triggers nextState here.
 */
package com.daltalio.airnavigation.device;

import android.content.DialogInterface;

import com.daltalio.airnavigation.startup.StartupActivity;

final class OpenGlDismissListener
    implements android.content.DialogInterface.OnDismissListener
{

    private final StartupActivity activity;

    OpenGlDismissListener(StartupActivity startupactivity)
    {
        activity = startupactivity;
    }

    public final void onDismiss(DialogInterface dialoginterface)
    {
        if(OpenGlConfigDialog.dialogShowing)
        {
            OpenGlConfigDialog.dialogShowing = false;
            activity.nextState();
        }
    }
}
