/*
 * Advances the startup activity to its next state whenever the disclaimer dialog is dismissed,
 * including when it is cancelled, since the dialog is cancelable.
 */
package com.daltalio.airnavigation.device;

import android.content.DialogInterface;

import com.daltalio.airnavigation.startup.StartupActivity;

final class DisclaimerDismissListener
    implements android.content.DialogInterface.OnDismissListener
{
    private final StartupActivity activity;

    DisclaimerDismissListener(StartupActivity startupactivity)
    {
        activity = startupactivity;
    }

    public final void onDismiss(DialogInterface dialoginterface)
    {
        activity.nextState();
    }
}
