/*
 * Declares two native methods, each taking a string and returning a long.
 */
package com.daltalio.airnavigation;

public class text
{
  public native long drawRainbow(String arg1);

  public native long getBitmap(String arg1);
}
