/*
 * Empty marker interface. TouchHandler stores a reference typed to it.
 */
package com.daltalio.airnavigation.ui;

public interface TouchTarget {
}
