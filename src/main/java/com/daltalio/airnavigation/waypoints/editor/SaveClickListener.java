/*
 * Handles the Save button: sets the editor's save flag, which w() checks before writing, then
 * calls resetMapState.
 */
package com.daltalio.airnavigation.waypoints.editor;

import android.view.View;

final class SaveClickListener implements View.OnClickListener {

    final UserWaypointEditor editor;

    SaveClickListener(UserWaypointEditor editor) {
        this.editor = editor;
    }

    @Override
    public final void onClick(View view) {
        editor.saveRequested = true;
        editor.resetMapState();
    }

}
