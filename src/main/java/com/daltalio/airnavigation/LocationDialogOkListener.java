/*
 * Positive-button handler that opens the changelog through PdfViewer; the dialog and the clicked
 * button index are ignored.
 */
package com.daltalio.airnavigation;

import android.content.DialogInterface;

import com.daltalio.airnavigation.settings.PdfViewer;

final class LocationDialogOkListener
  implements DialogInterface.OnClickListener
{
  final MapBaseActivity activity;

  LocationDialogOkListener(MapBaseActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    PdfViewer.showChangelog();
  }
}
