package com.daltalio.airnavigation.units;

/**
 * <p>
 * Enumerator for available distance units
 * </p>
 * <p>
 * When referring a distance unit, methods use DistanceUnit enumerator 
 * for appropriate conversions
 * </p> 
 *
 */
public enum DistanceUnit {
	/**
	 * <code>
	 *    nm
	 * </code> 
	 */
	NAUTIC("Nautical miles & knots", "NM & KTS", "nm", "kts"),
	/**
	 * <code>
	 * sm
	 * </code>
	 */
	MILES("Statute miles & mph", "SM & MPH", "sm", "mph"),
	/**
	 * <code>
	 * km
	 * </code>
	 */
	KM("Kilometers & km/h", "KM & KM/H", "km", "km/h");
	
	/**
	 * The speed unit comes paired with the distance unit, so one setting controls both.
	 */
	public final String longLabel;
	public final String shortLabel;
	public final String unit;
	public final String speedUnit;
	
	private DistanceUnit(String longLabel, String shortLabel, String unit, String speedUnit) {
		this.longLabel = longLabel;
		this.shortLabel = shortLabel;
		this.unit = unit;
		this.speedUnit = speedUnit;
	}
	
	/**
	 * The declaration order is stored as an ordinal in preferences, so reordering would change
	 * what saved settings mean.
	 */
	@Override
	public final String toString() {
		return shortLabel;
	}
}
