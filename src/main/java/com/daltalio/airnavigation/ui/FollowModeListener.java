/*
 * Callback through which CompassModeButton reports each mode a click selects.
 */
package com.daltalio.airnavigation.ui;

public interface FollowModeListener {
    void onModeChanged(FollowMode mode);
}
