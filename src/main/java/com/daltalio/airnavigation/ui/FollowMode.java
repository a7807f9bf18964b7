/*
 * Map orientation modes. CompassModeButton stores and accepts their ordinals, so their order here
 * matters.
 */
package com.daltalio.airnavigation.ui;

public enum FollowMode {
    FREE,
    NORTH,
    AIRPLANE;
}
