/*
 * Dialog button handler that only closes the dialog; the restart prompt uses it for No.
 */
package com.daltalio.airnavigation.settings;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(final DialogInterface dialog, final int id) {
        dialog.dismiss();
    }
}
