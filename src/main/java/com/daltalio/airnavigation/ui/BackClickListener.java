/*
 * Click listener for a dialog's back button that calls the fragment's resetMapState.
 * bindDialogButtons attaches it.
 */
package com.daltalio.airnavigation.ui;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final DialogFragmentBase fragment;

    BackClickListener(DialogFragmentBase dialogFragment) {
        this.fragment = dialogFragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.resetMapState();
    }
}
