/*
 * Runs the controller's search for every editor action, whatever the action id or key event, and
 * returns true so the action counts as handled.
 */
package com.daltalio.airnavigation.route;

import android.view.KeyEvent;
import android.widget.TextView;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final WaypointSearchController controller;

    SearchEditorActionListener(final WaypointSearchController controller) {
        this.controller = controller;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        this.controller.performSearch();
        return true;
    }
}
