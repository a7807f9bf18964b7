/*
 * Opens the advanced settings screen when its link in the main settings is tapped: on a wide
 * layout it is shown on its own, otherwise it is shown from the owning settings fragment.
 */
package com.daltalio.airnavigation.settings;

import android.view.View;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.ui.DialogFragmentBase;

final class AdvancedSettingsLinkListener implements View.OnClickListener {
    final SettingsFragment owner;

    AdvancedSettingsLinkListener(final SettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(final View v) {
        if (DialogFragmentBase.isWideLayout()) {
            AirApplication.showFragment(AdvancedSettingsFragment.create());
        } else {
            AirApplication.showFragmentFrom(owner, AdvancedSettingsFragment.create());
        }
    }
}
