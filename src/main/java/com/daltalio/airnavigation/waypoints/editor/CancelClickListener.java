/*
 * Handles the Cancel button: clears the editor's save flag so w() writes nothing, then calls
 * resetMapState.
 */
package com.daltalio.airnavigation.waypoints.editor;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {

    final UserWaypointEditor editor;

    CancelClickListener(UserWaypointEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(View view) {
        editor.saveRequested = false;
        editor.resetMapState();
    }

}
