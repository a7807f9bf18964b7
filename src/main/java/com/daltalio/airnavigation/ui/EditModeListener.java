/*
 * RouteManager listener that shows the toolbar's edit-mode button while edit mode is on and hides
 * it otherwise. ToolbarController registers it and removes it in release.
 */
package com.daltalio.airnavigation.ui;

import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.daltalio.airnavigation.jniwrapper.RouteManager;

final class EditModeListener implements RouteManager.OnRouteManagerListener {
    final ToolbarController owner;

    EditModeListener(ToolbarController controller) {
        this.owner = controller;
    }

    @Override
    public final void onEditMode(boolean enabled) {
        // release nulls editModeButton, so a later callback is ignored. The background must be a
        // BitmapDrawable or the cast throws.
        if (this.owner.editModeButton != null) {
            ((BitmapDrawable) this.owner.editModeButton.getBackground()).setTileModeX(Shader.TileMode.REPEAT);
            this.owner.editModeButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }
}
