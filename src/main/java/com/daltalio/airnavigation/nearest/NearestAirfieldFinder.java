/*
 * Finds waypoints around a GeoPoint through a ContentResolver query and picks one from them.
 * queryNearby narrows the query with whole-degree grid cell ids and a bounding box, reads each
 * cursor row, keeps rows whose haversine distance is under 300 km, and sorts them. findNearest
 * walks that sorted list and returns the first record that passes its checks.
 */
package com.daltalio.airnavigation.nearest;

import android.content.ContentResolver;
import android.database.Cursor;

import com.daltalio.airnavigation.map.GeoPoint;
import com.daltalio.airnavigation.units.GreatCircle;
import com.daltalio.airnavigation.waypoints.WaypointColumns;
import com.daltalio.airnavigation.waypoints.WaypointQueries;
import com.daltalio.airnavigation.waypoints.WaypointRecord;
import com.daltalio.airnavigation.waypoints.WaypointType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

public final class NearestAirfieldFinder {
	
	final double searchRadius = 150000.0;
	final private GeoPoint scratchPosition = new GeoPoint();
	ArrayList airfields = new ArrayList();
	LinkedList pending = new LinkedList();
	ContentResolver resolver;

	public NearestAirfieldFinder(ContentResolver resolver) {
		this.resolver = resolver;			
	}

	/**
	 * Builds a new list on each call, which is empty when the cursor is null or no row lies within
	 * RADIUS.
	 */
	private LinkedList queryNearby(final GeoPoint gp) {
		final LinkedList results = new LinkedList();
		results.clear();
		
		final double RADIUS = 300000.0; // search radius in meters

		// 300000 m / 1852 m per nautical mile / 60 nautical miles per degree gives about 2.70
		// degrees, the half-width of the box on this axis.
		final double latitudePlus = gp.longitude - (RADIUS / 1852.0 / 60.0);
		final double latitudeMinus = gp.longitude + (RADIUS / 1852.0 / 60.0);
		// The other axis also divides by the cosine of gp.longitude converted to radians (pi/180
		// per degree), so the span grows away from zero. At 60 degrees the cosine is 0.5 and the
		// span is about 5.40 degrees.
		final double longitudeMinus = gp.latitude - (RADIUS / 1852.0 / (Math.cos(0.017453292519943295 * gp.longitude) * 60.0));
		final double longitudePlus = gp.latitude + (RADIUS / 1852.0 / (Math.cos(0.017453292519943295 * gp.longitude) * 60.0));


		// floor and ceil widen the bounds outward to whole degrees, and the next lines clamp them
		// to -90..90 and -180..180.
		int aboveIndex = (int) Math.floor(latitudePlus);
		int belowIndex = (int) Math.ceil(latitudeMinus);
		int leftIndex = (int) Math.floor(longitudeMinus);
		int rightIndex = (int) Math.ceil(longitudePlus);
		aboveIndex = aboveIndex < -90 ? -90 : aboveIndex;
		belowIndex = belowIndex > 90 ? 90 : belowIndex;
		leftIndex = leftIndex < -180 ? -180 : leftIndex;
		rightIndex = rightIndex > 180 ? 180 : rightIndex;

		//
		// Generate string with GeoIndex ID's of points near the search bounding box
		//	

		boolean firstRow = true;
		String nearbyGeoIndexIDsStr = "(";
		// Both loops stop before their upper bound, and when either range is empty the list stays
		// "()".
		for (int col = leftIndex; col < rightIndex; col++) {
			for (int row = aboveIndex; row < belowIndex; row++) {
				// Cell ids have 360 columns per row. For col 10 and row 45 this gives 190 + 135 *
				// 360 = 48790.
				final int pix_offset = (col + 180) + ((row + 90) * 360);

				if (firstRow != true) {
					nearbyGeoIndexIDsStr += ",";
				}
				nearbyGeoIndexIDsStr += pix_offset;
				firstRow = false;
			}

		}

		nearbyGeoIndexIDsStr += ")";
		
		//
		// Generate query portion that limits query to GeoIndex's (this avoid Waypoints that are not very close to the point of interest)
		//

		String whereSelectionString = "geoindex IN " + nearbyGeoIndexIDsStr;
		
		// Add "bounding box" to WHERE clause
		whereSelectionString += "AND (waypoint_longitude BETWEEN ? AND ? AND waypoint_latitude BETWEEN ? and ?)";

		String sortOrder = WaypointColumns.NAME.toString() + " ASC";
		long startTime = System.currentTimeMillis();
		
		// The four argument strings fill the four ? placeholders in order: the first pair bounds
		// waypoint_longitude and the second bounds waypoint_latitude.
		final Cursor nearby = WaypointQueries.queryWithArgs(resolver, WaypointColumns.WAYPOINTS_URI, whereSelectionString,
				new String[] { longitudeMinus + "", longitudePlus + "", latitudePlus + "", latitudeMinus + "" },
				sortOrder);
		String.format("Query for neareast airfield took %d milliseconds", System.currentTimeMillis()-startTime);
		
		startTime = System.currentTimeMillis();
		if (nearby != null) {
			try {
				// moveToFirst returns false on an empty cursor, so no rows are read, and the
				// finally block closes the cursor even if a column read throws.
				if (nearby.moveToFirst()) {
					while (nearby.isAfterLast() == false) {
						final double lat = nearby.getDouble(nearby
								.getColumnIndex(WaypointColumns.W_LAT.toString()));
						final double lon = nearby.getDouble(nearby
								.getColumnIndex(WaypointColumns.W_LON.toString()));
						final double distanceM = GreatCircle.haversineMeters(gp.latitude,
								gp.longitude, lon, lat);

						// keep only waypoints within the search radius
						if (distanceM < (RADIUS)) {



							int wpType = nearby.getInt(nearby
									.getColumnIndex(WaypointColumns.TYPE.toString()));
							int dbId = nearby.getInt(nearby
									.getColumnIndex(WaypointColumns._ID.toString()));

							String name = nearby.getString(nearby
									.getColumnIndex(WaypointColumns.NAME.toString()));
							String id = nearby.getString(nearby
									.getColumnIndex(WaypointColumns.W_ID.toString()));
							int orientation = nearby.getInt(nearby
									.getColumnIndex(WaypointColumns.MAIN_RUNWAY_ORIENTATION.toString()));

							final WaypointRecord record = new WaypointRecord(dbId, name, id,
									wpType, lon, lat, distanceM, orientation );
							results.add(record);
						}
						nearby.moveToNext();
					}
				}
			} finally {
				nearby.close();
			}
		}
		
		String.format("Processing waypoints for nearest airfield took %d milliseconds", System.currentTimeMillis()-startTime);
		// The list is sorted in WaypointRecord's natural order, and findNearest returns the first
		// match in that order.
		Collections.sort(results);
		return results;
	}

	public final WaypointRecord findNearest(GeoPoint gp2) {
		final LinkedList results = queryNearby(gp2);
		WaypointRecord nearest = null;
		final int airportType = WaypointType.WP_TYPE_AIRPORT.ordinal();
		if (results.size() > 0) {
			// Returns the first record that has a position and whose dbId equals the airport
			// type's ordinal, or null if none qualifies or the list is empty.
			for (Object waypt: results) {
				nearest = (WaypointRecord) waypt;
				if (nearest.isNoPosition())
					continue;
				if (nearest.dbId == airportType) {
					double d = GreatCircle.haversineMeters(gp2.latitude, gp2.longitude, 
							nearest.longitude, nearest.latitude);
					// A NaN or infinite distance fails this test, and the search moves on to the
					// next record.
					if (d < Double.MAX_VALUE)
						return nearest;
				}
			}
		} 
		return null;
	}

}
