/*
 * Lists route names and fills each row's legs and distance labels from an info string that the
 * engine returns for the name. Each row's button also gets a handler that reports the name to the
 * selection listener.
 */
package com.daltalio.airnavigation.route;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.jniwrapper.RouteManager;

import java.util.LinkedList;

public final class RouteListAdapter extends ArrayAdapter<String>
{
  RouteSelectionListener selectionListener;

  /**
   * The list is untyped, but getView casts items to String, so each element must be a route name.
   */
  public RouteListAdapter(Context context, LinkedList routes)
  {
    super(context, R.layout.route_itemlist, R.id.routeName, routes);
  }

  public final View getView(int position, View convertView, ViewGroup parent)
  {
    View row = super.getView(position, convertView, parent);
    final String routeName = (String)getItem(position);

    TextView distanceLabel = (TextView)row.findViewById(R.id.routeDistance);
    TextView legsLabel = (TextView)row.findViewById(R.id.routeLegs);

    // Expected as "legs distance" separated by a space, e.g. "4 125000.5" shows legs "4" and the
    // formatted 125000.5. A missing result becomes "null 0". A single-part string throws
    // ArrayIndexOutOfBoundsException, and a non-numeric distance throws NumberFormatException.
    String routeInfo = RouteManager.getRouteInfo(routeName);
    if(routeInfo == null)
    {
      routeInfo = "null 0";
    }

    String[] routeInfoParts = routeInfo.split(" ");

    double distance = Double.parseDouble(routeInfoParts[1]);
    distanceLabel.setText(AirApplication.getMapViewport().settings.formatDistance(distance));
    legsLabel.setText(routeInfoParts[0]);

    Button deleteButton = (Button) row.findViewById(R.id.delete);
    if (deleteButton != null)
    {
      deleteButton.setVisibility(View.VISIBLE);
      // Rows are recycled, so each bind attaches a fresh handler carrying this row's name.
      deleteButton.setOnClickListener(new RouteDeleteClickListener(this, position, routeName));
    }

    return row;
  }

  public final void setSelectionListener(RouteSelectionListener listener)
  {
    this.selectionListener = listener;
  }
}
