/*
 * Handles a click that picks one aircraft. When all five text fields are filled, it clears
 * identVisible on every aircraft in the fragment's list and sets it on this one. It then refreshes
 * the list view and pushes the aircraft's details and selection to FlightTracking.
 */
package com.daltalio.airnavigation.aircraft;

import android.view.View;
import android.widget.ListView;

import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.jniwrapper.FlightTracking;

import java.util.Iterator;

final class AircraftConfirmClickListener
  implements View.OnClickListener
{
	final AircraftListAdapter owner;
  private final Aircraft aircraft;

  AircraftConfirmClickListener(AircraftListAdapter adapter, Aircraft aircraft)
  {
	  owner = adapter;
    this.aircraft = aircraft;
  }

  public final void onClick(View view)
  {
    // Any null or blank identifier, type, make, color or model makes the click do nothing, so no
    // native call sees an incomplete aircraft.
    if ((this.aircraft.identifier == null) || (this.aircraft.identifier.trim().length() == 0) || (this.aircraft.type == null) || (this.aircraft.type.trim().length() == 0) || (this.aircraft.make == null) || (this.aircraft.make.trim().length() == 0) || (this.aircraft.color == null) || (this.aircraft.color.trim().length() == 0) || (this.aircraft.model == null) || (this.aircraft.model.trim().length() == 0))
      return;
    Iterator iterator = this.owner.fragment.aircrafts.iterator();
    while (true)
    {
        if (!(iterator.hasNext()))
          break;
        ((Aircraft)iterator.next()).identVisible = false;
    }
    this.aircraft.identVisible = true;
    ListView listView = (ListView)this.owner.fragment.contentView.findViewById(R.id.existingAircrafts);
    ((AircraftListAdapter)listView.getAdapter()).notifyDataSetChanged();
    // Type is upper-cased here only; saveAircraft sends it unchanged.
    FlightTracking.oglSetAircraftInfos(this.aircraft.identifier, this.aircraft.type.toUpperCase(), this.aircraft.make, this.aircraft.model, this.aircraft.color);
    FlightTracking.oglSetSelectedAircraft(this.aircraft.identifier);
  }
}
