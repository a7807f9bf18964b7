/*
 * Binds route waypoints to list rows that show identifier, name, bearing or course, cumulative
 * distance and time en route. These values are computed from the GPS tracker's current point and
 * the engine's going-to index and editing flag. Row buttons and row clicks use small listener
 * classes that read the callbacks stored by setCallbacks. Deleting or reordering changes the route
 * in the engine and then asks the RouteFragment to reload. Each location update rebinds all rows
 * once a fragment has been supplied.
 */
package com.daltalio.airnavigation.route;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.jniwrapper.RouteManager;
import com.daltalio.airnavigation.mapsources.MagneticNorth;
import com.daltalio.airnavigation.tracking.GpsTracker;
import com.daltalio.airnavigation.units.GreatCircle;
import com.daltalio.airnavigation.units.MapViewport;
import com.daltalio.airnavigation.waypoints.WaypointCallback;
import com.daltalio.airnavigation.waypoints.WaypointListener;

import java.util.ArrayList;

public final class WaypointAdapter extends ArrayAdapter<RouteWaypoint> implements LocationListener, com.commonsware.cwac.tlv.e {
	/**
	 * Must be called before delete or reorder actions, because those call reloadCurrentRoute on
	 * the stored fragment; until then, location updates do not refresh rows.
	 */
	public final void setCallbacks(WaypointListener waypointListener, WaypointCallback rowListener, RouteFragment mapView) {
		this.waypointClickListener = waypointListener;
		this.rowClickListener = rowListener;
		this.mapView = mapView;
	}
	private final Context context;
	WaypointListener waypointClickListener;
	WaypointCallback rowClickListener;
	private final GpsTracker navState;
	private final MapViewport formatter;
	Route route;
	RouteFragment mapView;

	public WaypointAdapter(Context context, ArrayList<RouteWaypoint> telemetry, Route route)
	{
		super(context, R.layout.waypoint_details_route, R.id.FullName, telemetry);
		this.context = context;
		this.route = route;
		this.navState = AirApplication.getGpsTracker();
		this.formatter = AirApplication.getMapViewport();
	}
  
	public final void setRoute(Route route)
	{
		this.route = route;
	}
  
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		View row = super.getView(position, convertView, parent);
		RouteWaypoint item = (RouteWaypoint)getItem(position);
		// A negative index means no active target. It then defaults to 1 when rows exist, so the
		// first row acts as the departure point: with three rows and -1 from the engine, row 1 is
		// active.
		int goingToIndex = RouteManager.getGoingTo();

		if (goingToIndex < 0) {
			goingToIndex = getCount() > 0 ? 1 : 0;
		}

		boolean isEditing = RouteManager.isEditing();
		boolean isGoingTo = position == goingToIndex;
		boolean shouldShowMagnetic = this.formatter.settings.useMagneticNorth();
    
		TextView waypointLabel = (TextView)row.findViewById(R.id.NAME);
		waypointLabel.setText(item.identifier);

		// -1 is the int value of opaque white, so inactive identifiers stay white.
		int highlightColor = -1;
		if (isGoingTo) {
			highlightColor = Color.GREEN;
		}
		((TextView)row.findViewById(R.id.NAME)).setTextColor(highlightColor);

		TextView fullNameLabel = (TextView)row.findViewById(R.id.FullName);
		fullNameLabel.setText(item.name);

		TextView tlLabel = (TextView)row.findViewById(R.id.MH_label);
		TextView mcTcName = (TextView)row.findViewById(R.id.MC_TC_label);
		mcTcName.setText(shouldShowMagnetic ? "MC" : "TC");
     
		// The active row, outside editing, shows bearing from the current position, and magnetic
		// mode subtracts the tracker's current declination.
		if ((isGoingTo) && (!isEditing))
		{
			fullNameLabel.setTextColor(Color.GREEN);
			tlLabel.setVisibility(View.VISIBLE);
			tlLabel.setText("BRG");
			double brg = GreatCircle.bearingTo(this.navState.currentPoint, item);
			double beforeMod = shouldShowMagnetic ? brg - this.navState.magneticDeclination : brg;
			// Modulo 360.01 rather than 360 keeps exactly 360 unchanged; negative magnetic values
			// wrap into range, e.g. 5 - 10 gives 355.
			double modbrg = beforeMod < 0.0D ? beforeMod % 360.0D + 360.0D : beforeMod % 360.01D;
			TextView mhText = (TextView)row.findViewById(R.id.MH);
			mhText.setVisibility(View.VISIBLE);
			// The int cast truncates, so 359.9 shows as 359°.
			mhText.setText(String.format("%d°", new Object[] { Integer.valueOf((int)modbrg) }));
		}
		else
		{
			fullNameLabel.setTextColor(Color.WHITE);
			tlLabel.setVisibility(View.INVISIBLE);
			tlLabel.setText("MH");
			((TextView)row.findViewById(R.id.MH)).setVisibility(View.INVISIBLE);

			// In this branch, rows up to the active index, and the first row, have no course to
			// show.
			if ((position <= goingToIndex) || (position <= 0))
			{
				((TextView)row.findViewById(R.id.MH)).setText("-");
				((TextView)row.findViewById(R.id.MC_TC)).setText("-");
			}
			else
			{
				RouteWaypoint prevItem = (RouteWaypoint)getItem(position - 1);
				// Course from the previous waypoint; in magnetic mode, declination is taken at the
				// previous waypoint. %03d pads, so 7.9 shows "007".
				double bearing = GreatCircle.bearingTo(prevItem, item);
				double beforeMod = shouldShowMagnetic ? bearing - MagneticNorth.getDeclinationAt(prevItem.latitude, prevItem.longitude) : bearing;
				double modbearing = beforeMod < 0.0D ? beforeMod % 360.0D + 360.0D : beforeMod % 360.01D;
				((TextView)row.findViewById(R.id.MH)).setText(String.format("%03d", new Object[] { Integer.valueOf((int)modbearing) }));
				((TextView)row.findViewById(R.id.MC_TC)).setText(String.format("%03d", new Object[] {Integer.valueOf((int)modbearing) }));
			}
		}
		((ImageView)row.findViewById(R.id.SMALL_IMG)).setImageResource(item.endIndex);

		((ImageButton)row.findViewById(R.id.rightArrow)).setOnClickListener(new WaypointInfoClickListener(this, position));
		((ImageButton)row.findViewById(R.id.delete)).setOnClickListener(new WaypointDeleteClickListener(this, position));

		// Editing hides the info arrow and shows delete; outside editing it is the reverse.
		row.findViewById(R.id.rightArrow).setVisibility(isEditing ? View.GONE : View.VISIBLE);
		row.findViewById(R.id.delete).setVisibility(isEditing ? View.VISIBLE : View.GONE);

		row.setOnClickListener(new WaypointRowClickListener(this, item));

		// -1 marks "no distance", which blanks the distance and shows "-" for time.
		double leg = -1.0D;
		// While editing, each row shows only its own leg from the previous waypoint, and the first
		// row shows 0.
		if (isEditing) {
			if (position > 0) {
				RouteWaypoint previousWaypoint = (RouteWaypoint)getItem(position - 1);
				leg = GreatCircle.distanceMeters(previousWaypoint, item);
			}
			else {
				leg = 0.0D;
			}
		} else {
			if (position < goingToIndex) {
				leg = -1.0D;
			}
			else if (position == goingToIndex) {
				// The active row measures straight from the current GPS point.
				leg = GreatCircle.distanceMeters(navState.currentPoint, (RouteWaypoint)getItem(position));
			}
			else if ((goingToIndex < 0) || (goingToIndex >= getCount())) {
				leg = -1.0D;
			}
			else {
				// Later rows accumulate from the current position through the active waypoint.
				// With active 1 and row 3 the total is d(pos,w1) + d(w1,w2) + d(w2,w3).
				RouteWaypoint curRoutePt = (RouteWaypoint)getItem(goingToIndex);
				leg = GreatCircle.distanceMeters(navState.currentPoint, curRoutePt);
				for (int i = goingToIndex + 1; i <= position; i++) {
					RouteWaypoint prevWaypoint = (RouteWaypoint)getItem(i - 1);
					RouteWaypoint currentWaypoint = (RouteWaypoint)getItem(i);
					leg += GreatCircle.distanceMeters(prevWaypoint, currentWaypoint);
				}
			}
		}

		TextView distanceText = (TextView)row.findViewById(R.id.distance);
		distanceText.setText("");
		TextView eteText = (TextView)row.findViewById(R.id.ete);

		if (leg != -1.0D) {
			distanceText.setText(formatter.settings.formatDistance(leg));
			float speed = navState.getSpeed();
			// Truncated to whole meters before dividing by the tracker speed.
			long meters = (long)leg;
			String myString;
			if (speed == 0.0F) {
				myString = "-";
			} else {
				// Example: 7500 meters at speed 1 is 7500 s, which splits into 125 min and 0 s,
				// then 2 h and 5 min, and shows "2:05:00". Anything above 24 hours shows "-".
				long totalSeconds = (long)(meters / speed);
				long totalMinutes = totalSeconds / 60L;
				long seconds = totalSeconds % 60L;
				long hours = totalMinutes / 60L;
				long minutes = totalMinutes % 60L;
				myString = hours > 24L ? "-"
						: hours != 0L ? String.format("%d:%02d:%02d", Long.valueOf(hours), Long.valueOf(minutes), Long.valueOf(seconds))
						: minutes != 0L ? String.format("%d:%02d", Long.valueOf(minutes), Long.valueOf(seconds))
						: String.format("00:%02d", Long.valueOf(seconds));
			}
			eteText.setText(myString);
		} else {
			eteText.setText("-");
		}

		return row;
	}
    
  /**
   * Sends the engine a destination one past `to`, e.g. from 2 to 4 sends 2 and 5, then reloads the
   * route through the fragment.
   */
  @Override
  public final void a(int from, int to)
  {
	RouteManager.oglMoveWaypoint(from, to + 1);
	mapView.reloadCurrentRoute();
  }

  /**
   * Moves the item at `from` to `to`, then moves the item now at `to - 1` into `from`. For
   * [A,B,C,D] with 0→2, the first step gives [B,C,A,D], and moving C to 0 gives [C,B,A,D].
   */
  public final void moveItem(int from, int to)
  {
	RouteWaypoint itemRow1 = (RouteWaypoint)getItem(from);
	remove(itemRow1);
	insert(itemRow1, to);

	RouteWaypoint itemRow2 = (RouteWaypoint)getItem(to - 1);
	remove(itemRow2);
	insert(itemRow2, from);

	for (int i = 0; i < getCount(); i++) {
		RouteWaypoint w = (RouteWaypoint)getItem(i);
		String s = "Position : " + i + " -> " + w.toString();
	}
  }

  /**
   * Rebinds every row so distances and time en route follow the new position, but only once
   * setCallbacks has supplied a fragment.
   */
  public final void onLocationChanged(Location location)
  {
    if(this.mapView != null)
    {
      notifyDataSetChanged();
    }
  }

  /**
   * Provider and status changes are ignored; only position updates matter.
   */
  public final void onProviderDisabled(String provider)
  {
  }

  public final void onProviderEnabled(String provider)
  {
  }

  public final void onStatusChanged(String provider, int status, Bundle extras)
  {
  }
}
