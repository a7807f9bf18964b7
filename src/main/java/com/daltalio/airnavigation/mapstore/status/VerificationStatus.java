/*
 * Possible outcomes of a bundle check; Bundle2.verify maps certificate results onto these.
 */
package com.daltalio.airnavigation.mapstore.status;

public enum VerificationStatus {
    VALID,
    EXPIRED,
    FAILED_VERIFICATION,
    MISSING_VALUE,
    DOES_NOT_EXISTS
}
