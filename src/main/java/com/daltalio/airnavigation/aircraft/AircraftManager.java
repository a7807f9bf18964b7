/*
 * Links aircraft records to the native FlightTracking layer. It loads the list by parsing JSON
 * from listAircrafts and from each profile's "general" object, writes changes back through the ogl
 * calls, and then notifies the one static listener.
 */
package com.daltalio.airnavigation.aircraft;

import com.daltalio.airnavigation.jniwrapper.FlightTracking;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AircraftManager
{
  /**
   * Single shared listener; null means saves and renames notify nobody.
   */
  public static AircraftListener listener;

  static
  {
	listener = null;
  }

  /**
   * Any exception ends the loop and returns the aircraft parsed so far, possibly an empty list.
   * This includes a path with no character 47, where substring(-1) throws.
   */
  public static ArrayList loadAircrafts()
  {
    ArrayList aircrafts = new ArrayList(5);
    try
    {
      String identCallSign = FlightTracking.getSelectedAircraft();
      JSONArray array = new JSONArray(FlightTracking.listAircrafts());
      for (int i = 0; i < array.length(); ++i)
      {
        String path = array.getString(i);
        // The substring keeps the matched character itself, from lastIndexOf(47) to the end of the
        // path.
        String profile = FlightTracking.getAircraftGeneralProfile(path.substring(path.lastIndexOf(47)));
        JSONObject general = new JSONObject(profile).getJSONObject("general");
        String callSign = null;
        if (general.has("callsign"))
          callSign = general.getString("callsign");
        else
          callSign = "-";
        String make = null;
        if (general.has("manufacturer"))
          make = general.getString("manufacturer");
        else
          make = "-";
        String model = null;
        if (general.has("model"))
          model = general.getString("model");
        else
          model = "-";
        // Missing keys fall back to "-" for the text fields, "black" for color and "ACFT" for
        // symbol.
        String color = general.has("aircraft_widget_color") ? general.getString("aircraft_widget_color") : "black";
        String symbol = "ACFT";
        if (general.has("aircraft_widget_symbol"))
          symbol = general.getString("aircraft_widget_symbol");
        Aircraft aircraft = new Aircraft(callSign, make, model, symbol, color);
        // Only the aircraft whose call sign equals FlightTracking's selected one is flagged
        // visible.
        if (callSign.equals(identCallSign))
        	aircraft.identVisible = true;
        aircrafts.add(aircraft);
      }
    }
    catch (Exception e)
    {
    }
    return aircrafts;
  }

  public static void deleteAircraft(Aircraft aaircraft)
  {
	  FlightTracking.oglDeleteAircraft(aaircraft.identifier);
  }

  public static boolean saveAircraft(Aircraft aircraft)
  {
    boolean bool = true;
    // Returns false without any native call when a field is null or blank; otherwise it returns
    // true after the update, whether or not a listener exists.
    if ((aircraft.identifier == null) || (aircraft.identifier.trim().length() == 0) || (aircraft.type == null) || (aircraft.type.trim().length() == 0) || (aircraft.make == null) || (aircraft.make.trim().length() == 0) || (aircraft.color == null) || (aircraft.color.trim().length() == 0) || (aircraft.model == null) || (aircraft.model.trim().length() == 0))
      bool = false;
    else
    {
      FlightTracking.oglSetAircraftInfos(aircraft.identifier, aircraft.type, aircraft.make, aircraft.model, aircraft.color);
      // Incomplete aircraft report a list change; complete ones report a selection change.
      if (aircraft.isComplete==false)
      {
        if (listener == null)
          return bool;
        listener.onAircraftsChanged();
      }
      else if (listener != null)
      {
        listener.onSelectedAircraftChanged();
      }
    }
    return bool;
  }

  public static void renameAircraft(String identifier, Aircraft aircraft)
  {
	  // The rename runs first, so the details are stored under the new identifier.
	  FlightTracking.oglRename(identifier, aircraft.identifier);
	  FlightTracking.oglSetAircraftInfos(aircraft.identifier, aircraft.type, aircraft.make, aircraft.model, aircraft.color);
	  if (listener != null)
	      listener.onAircraftsChanged();
  }
}
