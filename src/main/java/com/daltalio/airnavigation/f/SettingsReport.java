/*
 * Adds no members; DiagnosticFragment reaches the inherited yesNo helper through it.
 */
package com.daltalio.airnavigation.f;

public final class SettingsReport extends Report
{
}
