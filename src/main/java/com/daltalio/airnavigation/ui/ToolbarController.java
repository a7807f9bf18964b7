/*
 * Controls the map toolbar. A toggle button opens or closes an AnchoredPopup of action buttons,
 * and an edit-mode button in the anchor layout is shown while route editing is on. Popup clicks go
 * through one ToolbarClickListener to the MapControls given at construction. An EditModeListener
 * registered with RouteManager keeps the edit button in step. release unregisters it and drops
 * every view reference, and it is the only place that undoes the registration.
 */
package com.daltalio.airnavigation.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.jniwrapper.AirNavigationEnvironment;
import com.daltalio.airnavigation.jniwrapper.RouteManager;
import com.daltalio.airnavigation.jniwrapper.RouteManager.OnRouteManagerListener;

public final class ToolbarController implements View.OnClickListener {
    /**
     * Kept so release can unregister the same instance.
     */
    private RouteManager.OnRouteManagerListener routeListener;
    com.daltalio.airnavigation.popup.AnchoredPopup popup;
    Context context;
    ImageButton toggleButton;
    View anchorView;
    MapControls mapControls;
    Button editModeButton;

    public ToolbarController(Context context, ImageButton toggleButton, View anchorView, MapControls mapControls) {
        this.popup = null;
        this.context = context;
        this.toggleButton = toggleButton;
        this.toggleButton.setOnClickListener(this);
        this.anchorView = anchorView;
        this.mapControls = mapControls;
        // anchorView should contain R.id.imageEditMode as a Button. If it does not, the field is
        // null and every later visibility update skips it.
        this.editModeButton = (Button) anchorView.findViewById(R.id.imageEditMode);

        AirNavigationEnvironment.getInstance();
        // Initial visibility is set only when the environment has started. Otherwise the button
        // keeps its layout state until RouteManager reports a change.
        if (AirNavigationEnvironment.isStarted) {
            this.updateEditVisibility(false);
        }

        this.routeListener = new EditModeListener(this);
        RouteManager.addOnRouteManagerListener(this.routeListener);
    }

    public final void release() {
        this.context = null;
        this.anchorView = null;
        this.mapControls = null;
        this.editModeButton = null;
        if (this.toggleButton != null) {
            this.toggleButton.setOnClickListener(null);
            this.toggleButton = null;
        }
        if (this.routeListener != null) {
            RouteManager.removeOnRouteManagerListener(this.routeListener);
            this.routeListener = null;
        }
    }

    /**
     * hidden overrides editing: the button is visible only when RouteManager.isEditing() is true
     * and hidden is false.
     */
    public final void updateEditVisibility(boolean hidden) {
        if (this.editModeButton != null) {
            this.editModeButton.setVisibility(RouteManager.isEditing() && !hidden ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Toggles the popup. A showing popup is dismissed and dropped; otherwise a fresh popup is
     * inflated from R.layout.toolbar on every open, wired and anchored to the clicked view.
     */
    @Override
    public final void onClick(View view) {
        // A popup dismissed elsewhere, such as by the edit-mode toggle, is no longer showing, so
        // the next click opens a new one.
        if (this.popup != null && this.popup.isShowing()) {
            this.popup.dismiss();
            this.popup = null;
        } else {
            this.popup = new com.daltalio.airnavigation.popup.AnchoredPopup(this.context, R.layout.toolbar);
            // One listener serves every wired button.
            ToolbarClickListener listener = new ToolbarClickListener(this, (byte) 0);
            ((ImageButton) this.popup.findView(R.id.toggleEditMode)).setOnClickListener(listener);
            ((ImageButton) this.popup.findView(R.id.nearbyWP)).setOnClickListener(listener);
            ((ImageButton) this.popup.findView(R.id.clearRoute)).setOnClickListener(listener);
            ((ImageButton) this.popup.findView(R.id.listRoute)).setOnClickListener(listener);
            ((ImageButton) this.popup.findView(R.id.full_screen)).setOnClickListener(listener);
            ((ImageButton) this.popup.findView(R.id.map_settings)).setOnClickListener(listener);
            ((ImageButton) this.popup.findView(R.id.flight_recorder)).setOnClickListener(listener);
            // The flight recorder button gets the listener but is hidden in the popup.
            this.popup.findView(R.id.flight_recorder).setVisibility(View.GONE);
            ((ImageButton) this.popup.findView(R.id.nearestAirport)).setOnClickListener(listener);
            this.popup.showAnchoredTo(view);
        }
    }
}
