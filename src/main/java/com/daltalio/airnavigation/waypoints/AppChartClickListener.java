/*
 * Click handler for one app-chart row. It opens the chart only while the owning popup has a
 * listener set, and then dismisses the popup if one is shown.
 */
package com.daltalio.airnavigation.waypoints;

import android.view.View;

import com.daltalio.airnavigation.mapsources.MapSourcePackage;

final class AppChartClickListener
    implements android.view.View.OnClickListener
{

    AppChartClickListener(ChartListLoader chartlistloader, String s, String s1)
    {
        parent = chartlistloader;
        packageName = s;
        chartName = s1;
    }

    @Override
    public final void onClick(View view)
    {
        // The popup's listener only gates the action here. It is never invoked.
        if (parent.parent.listener != null)
        {
            MapSourcePackage.showAppChart(packageName, chartName);
            if (parent.parent.popupView != null)
                parent.parent.popupView.dismiss();
        }
    }

    final ChartListLoader parent;
    private final String packageName;
    private final String chartName;
}
