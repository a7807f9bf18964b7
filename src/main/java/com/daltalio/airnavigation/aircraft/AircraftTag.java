/*
 * Declares no methods or constants, so implementing it adds no behavior.
 */
package com.daltalio.airnavigation.aircraft;

public abstract interface AircraftTag
{
}
