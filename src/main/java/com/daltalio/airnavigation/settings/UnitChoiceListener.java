/*
 * Applies a pick from a native-default choice dialog. A changed index is written to the native
 * defaults under the dialog's key, and for the distance and height keys the matching unit
 * abbreviation is also pushed to the native renderer. The application settings are then reloaded
 * and the index copied into the "settings" preferences. In every case the owner's label shows the
 * picked text and the dialog closes.
 */
package com.daltalio.airnavigation.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.MapNatifRenderer;
import com.daltalio.airnavigation.jniwrapper.AirNavigationEnvironment;

final class UnitChoiceListener implements DialogInterface.OnClickListener {
    final SettingsFragment owner;
    private final int value;
    private final String key;
    private final int viewId;
    private final String[] choices;

    UnitChoiceListener(final SettingsFragment owner, final int value, final String key, final int viewId, final String[] choices) {
        this.owner = owner;
        this.value = value;
        this.key = key;
        this.viewId = viewId;
        this.choices = choices;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // value is the index preselected when the dialog opened; picking it again skips every
        // write.
        if (which != value) {
            AirNavigationEnvironment.getInstance().oglSetUserDefault(key, which);

            String ua;
            String scale;

            if (key.equals("units")) {
                // Distance index to abbreviation: 0 is nm, 1 sm, 2 km, stored as "distancesUnit";
                // any other index stores nothing and passes null to the renderer.
                switch (which) {
                    case 0:
                        ua = "nm";
                        AirNavigationEnvironment.getInstance().oglSetStringUserDefault("distancesUnit", ua);
                        scale = ua;
                        break;
                    case 1:
                        ua = "sm";
                        AirNavigationEnvironment.getInstance().oglSetStringUserDefault("distancesUnit", ua);
                        scale = ua;
                        break;
                    case 2:
                        ua = "km";
                        AirNavigationEnvironment.getInstance().oglSetStringUserDefault("distancesUnit", ua);
                        scale = ua;
                        break;
                    default:
                        ua = null;
                        scale = null;
                        break;
                }
                MapNatifRenderer.nativeApplyDistanceUnit(ua);
            } else if (key.equals("heightUnit")) {
                // Height index 0 sends "ft", 1 sends "m", and any other index sends null.
                switch (which) {
                    case 0:
                        scale = "ft";
                        break;
                    case 1:
                        scale = "m";
                        break;
                    default:
                        scale = null;
                        break;
                }
                MapNatifRenderer.nativeApplyElevationUnit(scale);
            }

            AirApplication.getSettings().reload(owner.getActivity().getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE));
            // Also mirrored into the "settings" preferences, whose watchers (map, viewport) follow these keys.
            owner.getActivity().getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putInt(key, which).commit();
        }

        final TextView item = (TextView) owner.contentView.findViewById(viewId);
        try {
            // An out-of-range pick leaves the label unchanged.
            item.setText(choices[which]);
        } catch (final ArrayIndexOutOfBoundsException e) {
            // ignore
        }

        dialog.dismiss();
    }
}
