/*
 * Shows the startup disclaimer as a cancelable alert with an Ok button. Pressing Ok calls
 * nextState on the startup activity through DisclaimerOkListener, and any dismissal of the dialog
 * calls it through DisclaimerDismissListener.
 */
package com.daltalio.airnavigation.device;

import android.app.AlertDialog;

import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.startup.StartupActivity;

public final class DisclaimerDialog
{

    public DisclaimerDialog()
    {
    }

    public static void showDisclaimer(StartupActivity startupactivity)
    {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(startupactivity);
        builder.setMessage(R.string.disclaimer).setCancelable(true).setTitle("Disclaimer").setPositiveButton("Ok", new DisclaimerOkListener(startupactivity));
        AlertDialog alertdialog = builder.create();
        alertdialog.setOnDismissListener(new DisclaimerDismissListener(startupactivity));
        alertdialog.show();
    }
}
