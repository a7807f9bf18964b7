/*
 * Runnable that inserts a view at the front of a wrapper layout, then collapses the wrapper's
 * close view to GONE if it is only INVISIBLE. DialogFragmentBase.animateCloseOut posts it through
 * runOnUiThread.
 */
package com.daltalio.airnavigation.ui;

import android.view.View;
import android.widget.LinearLayout;

import com.daltalio.airnavigation.R;

final class AddCloseViewTask implements Runnable {
    final DialogFragmentBase fragment;
    private final LinearLayout wrapper;
    private final View content;

    AddCloseViewTask(DialogFragmentBase dialogFragment, LinearLayout linearLayout, View view) {
        this.fragment = dialogFragment;
        this.wrapper = linearLayout;
        this.content = view;
    }

    @Override
    public final void run() {
        this.wrapper.addView(this.content, 0);
        View closeView = this.wrapper.findViewById(R.id.close);
        // INVISIBLE still reserves layout space, so switching it to GONE frees that space. A close
        // view that is GONE or visible is left alone.
        if (closeView != null && closeView.getVisibility() == View.INVISIBLE) {
            closeView.setVisibility(View.GONE);
        }
    }
}
