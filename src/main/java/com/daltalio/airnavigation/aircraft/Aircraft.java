/*
 * Holds one user aircraft profile and maps its type and color strings to positions in the fixed
 * TYPES, colors and typeIcons tables, which the editor spinners and the list icons use.
 */
package com.daltalio.airnavigation.aircraft;

import com.daltalio.airnavigation.R;

// user aircraft profile
public final class Aircraft {
	public String make;
	public String model;
	public String identifier;
	public String type;
	public String color;
	public boolean isComplete;
	public static String[] TYPES = {"ACFT", "HELO", "GLD", "HAB", "JET"};
	/**
	 * Parallel to TYPES: entry i here is the icon for TYPES[i], so the two arrays must change
	 * together.
	 */
	public static int[] typeIcons = {R.drawable.acft_dpi, R.drawable.helo_dpi, R.drawable.gld_dpi, R.drawable.hab_dpi, R.drawable.jet_dpi};
	public static String[] colors = {"Black", "Blue", "Red", "Green", "Purple", "Orange"};
	public boolean identVisible = false;
	
	public Aircraft(String _identifier, String _make, String _model, String _type, String _color) {
		this.identifier = _identifier;
		this.make = _make;
		this.model = _model;
		this.type = _type;
		this.color = _color;
		// Profiles built here count as complete; the editor clears the flag on its blank profile,
		// and the list adapter draws incomplete entries as section headers.
		this.isComplete = true;
	}
	
	/**
	 * Linear search with fallback: an unknown type gives 0, e.g. "XYZ" and "ACFT" both give 0; a
	 * null argument throws.
	 */
	public static int indexOfType(String acftType) {
		int index = 0;
		for (String x: Aircraft.TYPES) {
			if (acftType.equals(x))
				return index;
			index++;
		}
		return 0;
	}
	
	/**
	 * Same fallback as indexOfType: an unknown or empty color selects index 0, Black.
	 */
	public static int indexOfColor(String acftColor) {
		int index = 0;
		for (String x: Aircraft.colors) {
			if (acftColor.equals(x))
				return index;
			index++;
		}
		return 0;
	}
	
	/**
	 * Unlike indexOfType, an unknown type yields the unknown drawable rather than the first icon.
	 */
	public static int iconForType(String acftType) {
		for (int i = 0; i < Aircraft.TYPES.length; i++)
			if (acftType.equals(Aircraft.TYPES[i]))
				return typeIcons[i];
		return R.drawable.unknown;
	}
}
