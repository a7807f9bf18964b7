/*
 * Turns the engine's JSON array into Zone objects in array order. A null array gives an empty
 * array, never null.
 */
package com.daltalio.airnavigation.zones;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Builds zones from the "airspaces" array of the engine's click message. Each element is
 * {"points": Base64 of the little-endian shape bytes Zone reads, "zoneClass": AirspaceZone index};
 * an element that does not parse is skipped.
 */
public final class ZoneParser {

	public static Zone[] parse(JSONArray airspaces) {
		ArrayList<Zone> zones = new ArrayList<Zone>();
		if (airspaces != null) {
			for (int i = 0; i < airspaces.length(); i++) {
				try {
					JSONObject airspace = airspaces.getJSONObject(i);
					// Base64.decode throws IllegalArgumentException on malformed input; it is
					// caught below, so one bad element does not drop the rest.
					byte[] points = Base64.decode(airspace.getString("points"), Base64.DEFAULT);
					zones.add(new Zone(points, airspace.getInt("zoneClass")));
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		}
		// Skipped elements leave no gap, so positions can shift: three elements with the second
		// one bad give two zones.
		return zones.toArray(new Zone[zones.size()]);
	}
}
