/*
 * Screen-dependent sizes shared as static fields; they hold 1.0 until setDensity scales them by
 * the density divided by 160, and alpha is left unchanged.
 */
package com.daltalio.airnavigation;

public final class ScreenScale
{
  public static float alpha = 0.35F;
  public static float iconSize = 1.0F;
  public static float rowHeight = 1.0F;
  public static float smallTextSize = 1.0F;
  public static float padding = 1.0F;
  public static float margin = 1.0F;
  public static float textSize = 1.0F;
  private static float baseDensity = 1F;

  /**
   * Alternates row colors by the row's lowest bit: even rows get -1 and odd rows the other
   * constant; for example, row 6 gives -1.
   */
  public static int alternateRowColor(int row)
  {
    return (row & 0x1) == 0 ? -1 : -3355393;
  }

  public static void setDensity(float density)
  {
    // For example, a density of 320 gives a base of 2, so iconSize is 34, rowHeight 76 and
    // textSize 56.
    baseDensity = (density / 160.0F);
    iconSize = 17.0F * baseDensity;
    rowHeight = 38.0F * baseDensity;
    smallTextSize = 18.0F * baseDensity;
    padding = 30.0F * baseDensity;
    margin = 0.02F * baseDensity;
    textSize = 28.0F * baseDensity;
  }
}
