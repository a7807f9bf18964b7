/*
 * Empty interface; the fragment holds an instance of it in its public listener field.
 */
package com.daltalio.airnavigation.waypoints.editor;

public interface WaypointCallbacks {
}
