/*
 * Receives a route name when a route row's button is clicked.
 */
package com.daltalio.airnavigation.route;

public interface RouteSelectionListener
{
  public abstract void onRouteSelected(String routeName);
}
