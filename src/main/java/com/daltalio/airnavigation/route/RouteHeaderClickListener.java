/*
 * Opens the rename dialog when the route header is tapped; a message is shown instead when no
 * route is selected.
 */
package com.daltalio.airnavigation.route;

import android.view.View;

final class RouteHeaderClickListener implements View.OnClickListener
{
    final RouteFragment fragment;

    RouteHeaderClickListener(RouteFragment routeFragment)
    {
        fragment = routeFragment;
    }

    @Override
    public final void onClick(View view)
    {
        fragment.showRenameDialog();
    }
}
