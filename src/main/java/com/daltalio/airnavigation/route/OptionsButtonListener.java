/*
 * Opens the route options dialog when the options image button is tapped; each tap builds a new
 * dialog.
 */
package com.daltalio.airnavigation.route;

import android.view.View;

final class OptionsButtonListener
    implements android.view.View.OnClickListener
{

    final RouteFragment fragment;

    OptionsButtonListener(RouteFragment routeFragment)
    {
        fragment = routeFragment;
    }

    @Override
    public final void onClick(View view)
    {
        fragment.showOptionsDialog();
    }
}
