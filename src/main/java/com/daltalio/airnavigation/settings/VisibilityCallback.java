/*
 * Two notifications carrying a visibility flag: one for a change, one for a toggle.
 */
package com.daltalio.airnavigation.settings;

public interface VisibilityCallback {

    public void onChanged(boolean visible);

    public void onToggled(boolean visible);
}
