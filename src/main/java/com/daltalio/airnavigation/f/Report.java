/*
 * Base for the report classes, holding the shared yes/no formatting helper.
 */
package com.daltalio.airnavigation.f;

public class Report
{
	static String yesNo (boolean b)
	{
		return b ?  "yes" : "no";
	}
}
