/*
 * The login status held by ServicesFragment. UNKNOWN is the value before the first query of
 * AirNavigationServices.
 */
package com.daltalio.airnavigation.settings.services;

public enum LoginState {
	UNKNOWN,
	LOGGED_IN,
	LOGGED_OUT
}
