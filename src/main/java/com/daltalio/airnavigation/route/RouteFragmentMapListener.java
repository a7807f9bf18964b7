/*
 * Options-dialog button handler: closes the fragment's options dialog first, then shows the GPX
 * folder.
 */
package com.daltalio.airnavigation.route;

import android.view.View;

final class RouteFragmentMapListener implements View.OnClickListener {
    final RouteFragment fragment;

    RouteFragmentMapListener(final RouteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        this.fragment.dismissOptionsDialog();
        this.fragment.showGpxFolder();
    }
}
