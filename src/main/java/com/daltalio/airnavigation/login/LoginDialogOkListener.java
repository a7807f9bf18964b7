/*
 * Positive-button handler for the login prompt; any press opens a new ServicesFragment through
 * AirApplication.showFragment, whichever dialog or button id fired.
 */
package com.daltalio.airnavigation.login;

import android.content.DialogInterface;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.settings.services.ServicesFragment;

final class LoginDialogOkListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(final DialogInterface dialog, final int id) {
        AirApplication.showFragment(ServicesFragment.newInstance());
    }
}
