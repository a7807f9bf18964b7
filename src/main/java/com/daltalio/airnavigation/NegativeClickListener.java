/*
 * Negative-button handler that cancels its dialog, which dismisses it and runs any cancel
 * listener.
 */
package com.daltalio.airnavigation;

import android.content.DialogInterface;

final class NegativeClickListener
  implements DialogInterface.OnClickListener
{
  final MapBaseActivity activity;

  NegativeClickListener(MapBaseActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dialog.cancel();
  }
}
