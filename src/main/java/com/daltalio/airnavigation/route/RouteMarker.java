/*
 * Declares no methods, so implementing it adds only a type.
 */
package com.daltalio.airnavigation.route;

public interface RouteMarker
{
}
