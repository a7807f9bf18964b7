/*
 * Handles the options dialog's save-as-new-route button by closing the options dialog and then
 * opening the name and speed dialog.
 */
package com.daltalio.airnavigation.route;

import android.view.View;

final class EditNameListener
    implements android.view.View.OnClickListener
{

    final RouteFragment fragment;

    EditNameListener(RouteFragment routeFragment)
    {
        fragment = routeFragment;
    }

    @Override
    public final void onClick(View view)
    {
        fragment.dismissOptionsDialog();
        fragment.showEditNameDialog();
    }
}
