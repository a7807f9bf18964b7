/*
 * Lists the two rendering back ends, each with a label and a display name; toString returns the
 * display name.
 */
package com.daltalio.airnavigation.settings;

public enum RenderingMode
{
	JAVA("Java", "Java"),
	AGG("AGG", "AGG");

	public final String	label;
	public final String displayName;
	
	RenderingMode(String label, String displayName )
	{
		this.label = label;
		this.displayName = displayName;
	}
	
	@Override
	public final String toString()
	{
		return displayName;
	}
	
}
