/*
 * Restart button handler: it finishes the given activity and starts the startup activity afresh,
 * so settings read only at startup take effect.
 */
package com.daltalio.airnavigation.settings;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.daltalio.airnavigation.startup.StartupActivity;

final class RestartListener implements DialogInterface.OnClickListener {
    private final Activity activity;

    RestartListener(final Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int id) {
        activity.finish();
        // The finishing activity still serves as the context for building and starting the intent.
        final Intent intent = new Intent(activity, StartupActivity.class);
        activity.startActivity(intent);
    }
}
