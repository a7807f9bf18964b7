/*
 * Three size categories, ordered from SMALL to LARGE by ordinal.
 */
package com.daltalio.airnavigation.device;

public enum SizeClass
{
    SMALL,
    MEDIUM,
    LARGE;
}
