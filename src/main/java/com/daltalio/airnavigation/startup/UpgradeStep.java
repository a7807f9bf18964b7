/*
 * Stages of UpgradingActivity's state machine, walked in declaration order.
 */
package com.daltalio.airnavigation.startup;

enum UpgradeStep {
        PREPARATION,
        MOVE_PACKAGES_SOURCES,
        UPGRADE_ROUTES,
        UPGRADE_USER_WAYPOINTS,
        END
}
