/*
 * Forwards a tap to the map settings listener as the quaternary action and then resets the owner's
 * map state; with no listener set, neither step runs.
 */
package com.daltalio.airnavigation.settings;

import android.view.View;

final class CallbackBClickListener implements View.OnClickListener {
    final MapSettingsFragment owner;

    CallbackBClickListener(final MapSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View v) {
        if (owner.settingsListener != null) {
            owner.settingsListener.onQuaternaryAction();
            owner.resetMapState();
        }
    }
}
