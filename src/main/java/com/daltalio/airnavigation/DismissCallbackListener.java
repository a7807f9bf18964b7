/*
 * Clears the activity's dialogShowing flag when a dialog is dismissed, whether by a button, by
 * cancel or from code.
 */
package com.daltalio.airnavigation;

import android.content.DialogInterface;

final class DismissCallbackListener
implements DialogInterface.OnDismissListener
{
final MapBaseActivity activity;

DismissCallbackListener(MapBaseActivity activity)
{
  this.activity = activity;
}

@Override
public final void onDismiss(DialogInterface dialog)
{
  this.activity.dialogShowing = false;
}
}
