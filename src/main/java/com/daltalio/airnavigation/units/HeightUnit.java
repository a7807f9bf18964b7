package com.daltalio.airnavigation.units;

/**
 * <p>
 * Enumerator for available height units.
 * </p>
 * <p>
 * When referring a height unit, methods use HeightUnit enumerator for
 * appropriate conversions.
 * </p>
 */
public enum HeightUnit {
	/**
	 * <code>
	 *    Feet
	 * </code>
	 */
	FEET("Feet", "ft"),
	/**
	 * <code>
	 *    Meters
	 * </code>
	 */
	METERS("Meters", "m");
	
	/**
	 * shortLabel is appended to formatted heights; longLabel is what toString shows.
	 */
	public final String longLabel;
	public final String shortLabel;

	private HeightUnit(String longLabel, String shortLabel) {
		this.longLabel = longLabel;
		this.shortLabel = shortLabel;
	}
	
	/**
	 * Stored settings select constants by ordinal, so new units must be added at the end.
	 */
	@Override
	public final String toString() {
		return longLabel;
	}
}
