/*
 * Handles the options dialog's hide-HSI button by closing the options dialog and then calling the
 * fragment's hideHsi.
 */
package com.daltalio.airnavigation.route;

import android.view.View;

final class HideHsiListener
    implements android.view.View.OnClickListener
{

    final RouteFragment fragment;

    HideHsiListener(RouteFragment routeFragment)
    {
        fragment = routeFragment;
    }

    @Override
    public final void onClick(View view)
    {
        fragment.dismissOptionsDialog();
        fragment.hideHsi();
    }
}
