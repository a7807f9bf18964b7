/*
 * Show-on-map button for the tabbed activity: it closes stacked fragment dialogs, dismisses the
 * popup, selects the map tab and then sets the position, and MapTabActivity.setAircraftPosition
 * selects the map tab again before centering.
 */
package com.daltalio.airnavigation;

import android.app.Dialog;
import android.view.View;

import com.daltalio.airnavigation.ui.DialogFragmentBase;

final class ShowOnMapListener
    implements View.OnClickListener
  {
	private final double lat;
	private final double lon;

    private final Dialog d;
    final MapTabActivity ctx;
    ShowOnMapListener(MapTabActivity activity, Dialog dialog, double lat, double lon)
    {
      this.lat=lat;
      d=dialog;
      ctx=activity;
      this.lon=lon;
    }
    
    @Override
    public final void onClick(View view)
    {
      DialogFragmentBase.popAllFragments(this.ctx);
      this.d.dismiss();
      this.ctx.tabHost.setCurrentTabByTag("map");
      this.ctx.setAircraftPosition(this.lat, this.lon);
	}
}
