/*
 * Advances the startup activity to its next state when the disclaimer's Ok button is pressed; the
 * button index argument is ignored.
 */
package com.daltalio.airnavigation.device;

import android.content.DialogInterface;

import com.daltalio.airnavigation.startup.StartupActivity;

final class DisclaimerOkListener
    implements android.content.DialogInterface.OnClickListener
{
    private final StartupActivity activity;

    DisclaimerOkListener(StartupActivity startupactivity)
    {
        activity = startupactivity;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.nextState();
    }
}
