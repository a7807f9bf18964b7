/*
 * Shows a given message as a short toast (duration 0), using the activity held by the license
 * callback as its context.
 */
package com.daltalio.airnavigation;

import android.widget.Toast;

final class LicenseErrorToastRunnable
  implements Runnable
{
  final LicenseCallback callback;
  private final String message;

  LicenseErrorToastRunnable(LicenseCallback callback, String message)
  {
    this.callback = callback;
    this.message = message;
  }

  @Override
  public final void run()
  {
    Toast.makeText(this.callback.activity, this.message, 0).show();
  }
}
