/*
 * Gates an action behind login: a logged-out user gets a cancelable dialog whose positive button
 * opens the services screen and whose negative button runs onCancelPress, while a logged-in user
 * gets onLoginPress run on the UI thread at once.
 */
package com.daltalio.airnavigation.login;

import android.app.Activity;
import android.app.AlertDialog;

import com.daltalio.airnavigation.jniwrapper.AirNavigationServices;

final public class LoginDialogs {
    public static void showLoginRequired(final Activity activity, String message, String cancelButton,
                                         Runnable onLoginPress, Runnable onCancelPress) {
        // onLoginPress is not handed to the dialog, so it runs only on the logged-in branch.
        if (!AirNavigationServices.isLoggedIn()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(message)
                    .setCancelable(true)
                    .setPositiveButton("Let me login first", new LoginDialogOkListener())
                    .setNegativeButton(cancelButton, new LoginDialogCancelListener(onCancelPress, activity));
            final AlertDialog alert = builder.create();
            alert.show();
        } else {
            if (onLoginPress != null) {
                activity.runOnUiThread(onLoginPress);
            }
        }
    }
}
