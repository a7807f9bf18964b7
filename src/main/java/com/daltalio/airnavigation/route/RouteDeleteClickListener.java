/*
 * Click handler for a route row's button: it passes that row's route name to the adapter's
 * selection listener.
 */
package com.daltalio.airnavigation.route;

import android.view.View;

final class RouteDeleteClickListener implements View.OnClickListener
{
  RouteDeleteClickListener(RouteListAdapter listAdapter, int position, String routeName)
  {
    this.listAdapter = listAdapter;
    this.position = position;
    this.routeName = routeName;
  }

  public final void onClick(View v)
  {
    // The listener is read at click time, so one set after binding is still used; with none set,
    // the click does nothing.
    if(RouteDeleteClickListener.this.listAdapter.selectionListener != null)
    {
      RouteDeleteClickListener.this.listAdapter.selectionListener.onRouteSelected(routeName);
    }
  }

  final RouteListAdapter listAdapter;
  private final int position;
  private final String routeName;
}
