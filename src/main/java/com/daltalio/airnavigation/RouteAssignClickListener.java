/*
 * Map-activity version of the assign-to-HSI button: it closes all stacked fragment dialogs,
 * dismisses the popup, then hands the name and coordinates to the activity's searchHistory
 * fragment.
 */
package com.daltalio.airnavigation;

import android.app.Dialog;
import android.view.View;

import com.daltalio.airnavigation.ui.DialogFragmentBase;

final class RouteAssignClickListener
  implements View.OnClickListener
{
  final MapActivity ctx;
  private final Dialog d;
  private final String name;
  private final double lat;
  private final double lon;

  RouteAssignClickListener(MapActivity activity, Dialog dialog, String name, double lat, double lon)
  {
    this.ctx = activity;
    this.d = dialog;
    this.name = name;
    this.lat = lat;
    this.lon = lon;
  }

  @Override
  public final void onClick(View view)
  {
    DialogFragmentBase.popAllFragments(this.ctx);
    this.d.dismiss();
    this.ctx.searchHistory.setPosition(this.name, this.lat, this.lon);
  }
}
