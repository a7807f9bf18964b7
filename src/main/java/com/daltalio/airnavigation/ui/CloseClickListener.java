/*
 * Click listener for a dialog's close button that calls the fragment's reapplyDialogLayout, which
 * in turn calls popAllFragments.
 */
package com.daltalio.airnavigation.ui;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    final DialogFragmentBase fragment;

    CloseClickListener(DialogFragmentBase dialogFragment) {
        this.fragment = dialogFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.reapplyDialogLayout();
    }
}
