/*
 * Handles a pick in the runway unit dialog. It stores the index in the "settings" preferences when
 * it differs from the one shown at opening, puts the chosen text on the owner's runway label, and
 * reloads the application settings from those preferences before closing the dialog.
 */
package com.daltalio.airnavigation.settings;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.widget.TextView;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.R;

final class RunwaysChoiceListener implements DialogInterface.OnClickListener {
    final SettingsFragment owner;
    private final int initial;
    private final SharedPreferences prefs;
    private final String key;
    private final int viewId;
    private final String[] choices;

    RunwaysChoiceListener(final SettingsFragment owner, final int initial, final SharedPreferences preferences, final String key, final String[] choices) {
        this.owner = owner;
        this.initial = initial;
        this.prefs = preferences;
        this.key = key;
        this.viewId = R.id.runwaysValue;
        this.choices = choices;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Picking the preselected row writes nothing, but the label update and the reload still
        // run.
        if (which != initial) {
            final Editor editor = prefs.edit();
            if (editor != null) {
                editor.putInt(key, which);
                editor.commit();
            }
        }

        final TextView item = (TextView) owner.contentView.findViewById(viewId);
        try {
            // An out-of-range index leaves the old label in place.
            item.setText(choices[which]);
        } catch (final ArrayIndexOutOfBoundsException e) {
            // ignore
        }

        AirApplication.getSettings().reload(prefs);
        dialog.dismiss();
    }
}
