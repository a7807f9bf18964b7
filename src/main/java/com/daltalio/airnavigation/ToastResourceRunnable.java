/*
 * Shows a toast for a string resource id with the given duration, using the application context
 * rather than an activity.
 */
package com.daltalio.airnavigation;

import android.widget.Toast;

final class ToastResourceRunnable
  implements Runnable
{
  private final int resId;
  private final int duration;

  ToastResourceRunnable(int resId, int duration)
  {
    this.resId = resId;
    this.duration = duration;
  }

  @Override
  public final void run()
  {
    Toast.makeText(AirApplication.getAppContext(), this.resId, this.duration).show();
  }
}
