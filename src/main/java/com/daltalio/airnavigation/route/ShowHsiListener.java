/*
 * Handles the options dialog's show-HSI button by closing the options dialog and then calling the
 * fragment's showHsi.
 */
package com.daltalio.airnavigation.route;

import android.view.View;

final class ShowHsiListener
    implements android.view.View.OnClickListener
{

    final RouteFragment fragment;

    ShowHsiListener(RouteFragment routeFragment)
    {
        fragment = routeFragment;
    }

    @Override
    public final void onClick(View view)
    {
        fragment.dismissOptionsDialog();
        fragment.showHsi();
    }
}
