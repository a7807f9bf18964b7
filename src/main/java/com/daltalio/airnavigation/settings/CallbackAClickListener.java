/*
 * Click handler that forwards a tap to the owning map settings fragment's listener as the tertiary
 * action, doing nothing when no listener is set.
 */
package com.daltalio.airnavigation.settings;

import android.view.View;

final class CallbackAClickListener implements View.OnClickListener {
    final MapSettingsFragment owner;

    CallbackAClickListener(final MapSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View v) {
        if (owner.settingsListener != null) {
            owner.settingsListener.onTertiaryAction();
        }
    }
}
