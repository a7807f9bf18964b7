/*
 * Lists the states a chart bundle can show, each with a display color, a label and a mutable
 * detail text for the reason behind it.
 */
package com.daltalio.airnavigation.mapstore.status;

import android.graphics.Color;

public enum InstallStatus
{
        DOWNLOADING(Color.GRAY, "Downloading..."), 
        PENDING(Color.GRAY, "Pending..."),
        NOT_INSTALLED(Color.BLACK, "Not installed"), 
        NEEDS_UPDATE(Color.MAGENTA, "Update available"), 
        UP_TO_DATE(Color.GREEN, "Up to date"), 
        CORRUPTED(Color.RED, "Corrupted"), 
        FAILED(Color.RED, "Failed"),
        CHECKING_INTEGRITY(Color.rgb(255, 228, 182), "Checking integrity..."),
        ERROR(Color.RED, "Error"), 
        ERROR_INTEGRITY(Color.RED, "Error in integrity"),
        ERROR_NO_DOWNLOAD(Color.RED, "No downloading info"),
        INTEGRITY_EXPIRED(Color.RED, "Integrity Expiration"); 

        public final int color;
        public final String label;
        /**
         * detail belongs to the single shared constant, so a value set by one status query stays
         * visible to every holder of that constant until the next assignment.
         */
        public String detail;

        private InstallStatus(final int color, final String label)
        {
                this.color = color;
                this.label = label;
        }
}
