/*
 * Pairs a country's flag file name, such as "FRA.png", with its display name for the country
 * spinner.
 */
package com.daltalio.airnavigation.waypoints.editor;

final class CountryEntry {
    final UserWaypointEditor editor;

    public String iconFile;
    public String countryName;

    public CountryEntry(UserWaypointEditor editor, String iconFile, String countryName) {
        this.editor = editor;
        this.iconFile = iconFile;
        this.countryName = countryName;
    }
}
