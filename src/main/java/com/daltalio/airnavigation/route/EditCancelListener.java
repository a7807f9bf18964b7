/*
 * Handles the Cancel button of the save-as-new-route dialog; onClick is empty, so the dialog just
 * closes and nothing is saved.
 */
package com.daltalio.airnavigation.route;

import android.content.DialogInterface;

final class EditCancelListener
    implements android.content.DialogInterface.OnClickListener
{

    final RouteFragment fragment;

    EditCancelListener(RouteFragment routeFragment)
    {
        fragment = routeFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i)
    {
    }
}
