/*
 * Receives license check results for a licensing activity, and only applicationError acts on them:
 * it formats the application_error string with the error code and posts a toast to the activity's
 * uiHandler.
 */
package com.daltalio.airnavigation;

import com.google.android.vending.licensing.LicenseCheckerCallback;

final class LicenseCallback
  implements LicenseCheckerCallback
{
  final MapLicensingActivity activity;

  LicenseCallback(MapLicensingActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void allow(int reason)
  {
    if (this.activity.isFinishing()) {}
  }

  @Override
  public final void applicationError(int errorCode)
  {
    // Skipped while the activity is finishing, so no toast is queued for an activity that is going
    // away.
    if (!this.activity.isFinishing())
    {
      String str = String.format(this.activity.getString(R.string.application_error), new Object[] { Integer.valueOf(errorCode) });
      ((MapLicensingActivity)this.activity).uiHandler.post(new LicenseErrorToastRunnable(this, str));
    }
  }

  @Override
  public final void dontAllow(int reason)
  {
    if (this.activity.isFinishing()) {}
  }
}
