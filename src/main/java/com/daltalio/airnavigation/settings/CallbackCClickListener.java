/*
 * Click handler forwarding a tap to the owning map settings fragment's listener as the quinary
 * action, ignored when no listener is set.
 */
package com.daltalio.airnavigation.settings;

import android.view.View;

final class CallbackCClickListener implements View.OnClickListener {
    final MapSettingsFragment owner;

    CallbackCClickListener(final MapSettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View v) {
        if (owner.settingsListener != null) {
            owner.settingsListener.onQuinaryAction();
        }
    }
}
