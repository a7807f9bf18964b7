package com.daltalio.airnavigation.units;

/**
 * <p>
 * Enumerator for available runway units.
 * </p>
 * <p>
 * When referring a runway unit, methods use RunwayUnit enumerator for 
 * appropriate conversions
 * </p> 
 *
 */
public enum RunwayUnit {
	/**
	 * <code>
	 *    Meters
	 * </code>
	 */
	METERS("Meters", "m"),
	/**
	 * <code>
	 * Feet
	 * </code>
	 */
	FEET("Feet", "ft");
	
	/**
	 * shortLabel is the suffix in formatted runway lengths.
	 */
	public final String longLabel;
	public final String shortLabel;

	private RunwayUnit(String longLabel, String shortLabel) {
		this.longLabel = longLabel;
		this.shortLabel = shortLabel;
	}
	
	/**
	 * Saved preferences index values() by ordinal, so the order METERS and then FEET must be kept.
	 */
	@Override
	public final String toString() {
		return longLabel;
	}
}
