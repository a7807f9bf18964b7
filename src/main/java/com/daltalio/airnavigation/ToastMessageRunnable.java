/*
 * Shows a text toast with the given duration, using the application context so it does not depend
 * on any activity being alive.
 */
package com.daltalio.airnavigation;

import android.widget.Toast;

final class ToastMessageRunnable
  implements Runnable
{
  private final String message;
  private final int duration;

  ToastMessageRunnable(String message, int duration)
  {
    this.message = message;
    this.duration = duration;
  }

  @Override
  public final void run()
  {
    Toast.makeText(AirApplication.getAppContext(), this.message, this.duration).show();
  }
}
