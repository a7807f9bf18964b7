/*
 * Lists three ordered migration stages: preparation, moving package sources, then end.
 */
package com.daltalio.airnavigation.startup;

enum MigrationStage
{
    PREPARATION,
    MOVE_PACKAGES_SOURCES,
    END
}
