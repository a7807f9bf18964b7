/*
 * Dismiss hook for the import result dialog: when onDismissed fires, it closes the
 * InstallRouteActivity that started the import.
 */
package com.daltalio.airnavigation.route;

import com.daltalio.airnavigation.resourcedialogs.DismissCallback;

final class InstallRouteCallback implements DismissCallback {
    final InstallRouteActivity activity;

    InstallRouteCallback(final InstallRouteActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismissed() {
        this.activity.closeInstaller();
    }
}
