/*
 * Negative-button handler for the login prompt: posts the given Runnable to the activity's UI
 * thread when pressed, and does nothing when no Runnable was supplied.
 */
package com.daltalio.airnavigation.login;

import android.app.Activity;
import android.content.DialogInterface;

final class LoginDialogCancelListener implements DialogInterface.OnClickListener {
    private final Runnable callback;
    private final Activity activity;

    LoginDialogCancelListener(final Runnable callback, final Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        if (this.callback != null) {
            this.activity.runOnUiThread(this.callback);
        }
    }
}
