/*
 * Stages of the startup sequence, declared in order from INIT to END; moving a constant changes
 * its ordinal.
 */
package com.daltalio.airnavigation.startup;

enum StartupStep {
        INIT,
        CHECK_AND_UPGRADE,
        CHECK_AND_COPY_RESOURCES,
        ASK_STORAGE_LOCATION,
        ACT_ON_STORAGE_CHOICE,
        CHECK_AND_DOWNLOAD_DB,
        CHECK_AND_COPY_DB,
        ASK_CONFIGURATION,
        CHECK_DISCLAIMER,
        SHOW_DISCLAIMER,
        START_MAP,
        END
}
