/*
 * Lists three ordered migration phases: preparation, moving package sources, then end.
 */
package com.daltalio.airnavigation.startup;

enum MigrationPhase
{
    PREPARATION,
    MOVE_PACKAGES_SOURCES,
    END
}
