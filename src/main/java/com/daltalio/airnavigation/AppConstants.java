/*
 * Declares an empty final class with no fields or methods.
 */
package com.daltalio.airnavigation;

public final class AppConstants
{
}
