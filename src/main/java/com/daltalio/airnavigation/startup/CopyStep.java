/*
 * Stages of a copy sequence: preparation, two copy locations, then end.
 */
package com.daltalio.airnavigation.startup;

enum CopyStep {
    PREPARATION,
    COPY_FIRST_LOCATION,
    COPY_SECOND_LOCATION,
    END
}
