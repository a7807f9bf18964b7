package com.daltalio.airnavigation.units;

/**
 * <p>
 * Enumerator for available coordinate formats representation.
 * </p> 
 * <p>
 * When referring a coordinate format, methods use CoordinateFormat enumerator for appropriate
 * conversions
 * </p>
 *
 */
public enum CoordinateFormat {
	/**
	 * <code>
	 *    DDD°MM'SS''
	 * </code>
	 */
	DMS("Degrees Minutes Seconds", "DD:MM:SS"),
	/**
	 * <code>
	 * DDD.dddd
	 * </code>
	 */
	DD("Degrees & decimal","Decimal"),
	/**
	 * <code>
     * DDD°MM.mm
     * </code>
     */
	DMD("Degrees Minutes & decimal","DD:MM.mm");
	
	/**
	 * Longer text; toString returns the short form instead.
	 */
	public final String longLabel;
	public final String shortLabel;
	
	private CoordinateFormat(String longLabel, String shortLabel) {
		this.longLabel = longLabel;
		this.shortLabel = shortLabel;
	}
	
	/**
	 * Returning shortLabel keeps list displays compact; the declaration order of the constants
	 * matters because stored ordinals index values().
	 */
	@Override
	public final String toString() {
		return shortLabel;
	}
}
