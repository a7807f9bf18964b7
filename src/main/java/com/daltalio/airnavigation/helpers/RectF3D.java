/*
 * A RectF whose ordering, equality and hash all come from its four edges printed to four decimals,
 * so edges that round alike count as equal.
 */
package com.daltalio.airnavigation.helpers;

import android.graphics.RectF;

public class RectF3D extends RectF
  implements Comparable<RectF3D>
{
  /**
   * Order is by text, not by number, so "[10.0000" sorts before "[9.0000".
   */
  public int compareTo(RectF3D other)
  {
    return toString().compareTo(other.toString());
  }

  public String toString()
  {
    Object[] formatArgs = new Object[4];
    formatArgs[0] = Float.valueOf(this.left);
    formatArgs[1] = Float.valueOf(this.right);
    formatArgs[2] = Float.valueOf(this.bottom);
    formatArgs[3] = Float.valueOf(this.top);
    return String.format("[%.4f -> %.4f] [%.4f | %.4f]", formatArgs);
  }

  public int hashCode()
  {
    return toString().hashCode();
  }

  public boolean equals(Object object)
  {
	  boolean bool = false;
    if (object instanceof RectF3D)
    {
      RectF3D rect3D = (RectF3D)object;
      bool = toString().equals(rect3D.toString());
    }
    else
    {
      bool = false;
    }

    return bool;
  }
}
