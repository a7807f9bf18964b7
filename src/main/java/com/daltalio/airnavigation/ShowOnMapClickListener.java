/*
 * Show-on-map button handler for the map activity: it closes all stacked fragment dialogs,
 * dismisses the popup, then centers the map on the stored coordinates through setAircraftPosition.
 */
package com.daltalio.airnavigation;

import android.app.Dialog;
import android.view.View;

import com.daltalio.airnavigation.ui.DialogFragmentBase;

final class ShowOnMapClickListener
  implements View.OnClickListener
{
  final MapActivity ctx;
  private final Dialog d;
  private final double lat;
  private final double lon;

  ShowOnMapClickListener(MapActivity activity, Dialog dialog, double lat, double lon)
  {
    this.ctx = activity;
    this.d = dialog;
    this.lat = lat;
    this.lon = lon;
  }

  @Override
  public final void onClick(View view)
  {
    DialogFragmentBase.popAllFragments(this.ctx);
    this.d.dismiss();
    this.ctx.setAircraftPosition(this.lat, this.lon);
  }
}
