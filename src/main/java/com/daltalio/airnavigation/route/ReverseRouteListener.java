/*
 * Handles the options dialog's reverse-route button by closing the options dialog and then
 * reversing the route in the fragment, its list and the native engine.
 */
package com.daltalio.airnavigation.route;

import android.view.View;

final class ReverseRouteListener
    implements android.view.View.OnClickListener
{

    final RouteFragment fragment;

    ReverseRouteListener(RouteFragment routeFragment)
    {
        fragment = routeFragment;
    }

    @Override
    public final void onClick(View view)
    {
        fragment.dismissOptionsDialog();
        fragment.reverseRoute();
    }
}
