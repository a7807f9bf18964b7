/*
 * Accepts files whose name starts with "BaseFile" or ends with ".pdf", case-sensitively; for
 * example, "chart.pdf" passes, "chart.PDF" does not, and null names are rejected.
 */
package com.daltalio.airnavigation;

import java.io.File;
import java.io.FilenameFilter;

final class PdfFileFilter
  implements FilenameFilter
{
  final AirApplication application;

  PdfFileFilter(AirApplication application)
  {
    this.application = application;
  }

  @Override
  public final boolean accept(File dir, String name)
  {
    return (name != null) && ((name.startsWith("BaseFile")) || (name.endsWith(".pdf")));
  }
}
