/*
 * Handles a click in a popup that should start creating a user waypoint: the popup is dismissed
 * and the activity opens its waypoint creator at the coordinates captured when the listener was
 * built.
 */
package com.daltalio.airnavigation;

import android.app.Dialog;
import android.util.Log;
import android.view.View;

final class AddUserWaypointClickListener
  implements View.OnClickListener
{
  final MapBaseActivity activity;
  private final Dialog d;
  private final double lat;
  private final double lon;

  AddUserWaypointClickListener(MapBaseActivity activity, Dialog dialog, double lat, double lon)
  {
    this.activity = activity;
    this.d = dialog;
    this.lat = lat;
    this.lon = lon;
  }

  @Override
  public final synchronized void onClick(View view)
  {
    Log.d("TRACE", "addUserWaypoint onClick()");
    this.d.dismiss();
    this.activity.openWaypointCreator(this.lat, this.lon);
  }
}
