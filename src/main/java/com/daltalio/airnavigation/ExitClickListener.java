/*
 * Exit confirmation handler: the activity's onExit2 cleanup runs first, because the handler then
 * kills its own process and calls System.exit, so nothing after onExit2 gets a chance to run.
 */
package com.daltalio.airnavigation;

import android.content.DialogInterface;
import android.os.Process;
import android.util.Log;

final class ExitClickListener
  implements DialogInterface.OnClickListener
{
  final MapBaseActivity activity;

  ExitClickListener(MapBaseActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    Log.d("TRACE", "MapBaseActivity.exit.onClick()");
    this.activity.onExit2();
    Log.w("TRACE", "force stopping the application to prevent cyclic-problem");
    Process.killProcess(Process.myPid());
    System.exit(1);
  }
}
