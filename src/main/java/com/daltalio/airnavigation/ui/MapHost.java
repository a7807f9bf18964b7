/*
 * Empty marker interface. TouchHandler keeps a reference typed to it.
 */
package com.daltalio.airnavigation.ui;

public interface MapHost {
}
