/*
 * Clears the dialog flag before advancing the startup activity, so the dismiss listener that runs
 * when the dialog closes does not call nextState a second time.
 */
package com.daltalio.airnavigation.device;

import android.content.DialogInterface;

import com.daltalio.airnavigation.startup.StartupActivity;

final class OpenGlOkListener
    implements android.content.DialogInterface.OnClickListener
{

    private final StartupActivity activity;

    OpenGlOkListener(StartupActivity startupactivity)
    {
        activity = startupactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        OpenGlConfigDialog.dialogShowing = false;
        activity.nextState();
    }
}
