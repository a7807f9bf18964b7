/*
 * Callback that Route.refresh fires for routes with a nonzero id.
 */
package com.daltalio.airnavigation.route;

public interface RouteListener
{
  void onRouteChanged();
}
