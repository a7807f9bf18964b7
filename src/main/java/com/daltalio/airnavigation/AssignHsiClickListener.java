/*
 * Handles the popup's assign-to-HSI button: it closes every stacked fragment dialog, dismisses the
 * popup, then passes the waypoint name and coordinates to the activity's HSI tab fragment held in
 * searchHistory.
 */
package com.daltalio.airnavigation;

import android.app.Dialog;
import android.view.View;

import com.daltalio.airnavigation.ui.DialogFragmentBase;

final class AssignHsiClickListener
  implements View.OnClickListener
{
	private final double lat;
	private final double lon;
	private final String name;
  private final Dialog d;
  final MapTabActivity ctx;

  
  AssignHsiClickListener(MapTabActivity activity, Dialog dialog, String name, double lat, double lon)
  {
    ctx=activity;
    d=dialog;
    this.name=name;
    this.lat=lat;
    this.lon=lon;
  }

  @Override
  public final void onClick(View view)
  {
    DialogFragmentBase.popAllFragments(this.ctx);
    this.d.dismiss();
    this.ctx.searchHistory.setPosition(this.name, this.lat, this.lon);
}
}
