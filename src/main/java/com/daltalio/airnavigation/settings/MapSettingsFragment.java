/*
 * Builds the map options popup once and reuses it. On first creation it inflates the layout, sets
 * the map and elevation toggles from the MapSettings preferences and the native config, and
 * attaches a small listener class to each toggle and row. The toggle, airspace and waypoints
 * listeners report through mapListener or settingsListener, so those fields must be set with the
 * setters for those clicks to reach anyone. The check marks hold the live state while the popup is
 * open, and onPause copies them back to preferences.
 */
package com.daltalio.airnavigation.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.daltalio.airnavigation.MapNatifRenderer;
import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.ui.OrientationLockActivity;

public final class MapSettingsFragment extends OrientationLockActivity {
 public static MapSettingsFragment newInstance() {
  return new MapSettingsFragment();
 }

 /**
  * Gets show-map changes through onToggled and elevation changes through onChanged. It is
  * package-private so the toggle listeners can read it.
  */
 VisibilityCallback mapListener;
 /**
  * Gets airspace row clicks as onPrimaryAction and waypoints row clicks as onSecondaryAction.
  */
 ActionCallback settingsListener;

 @Override
 public final void onCreate(Bundle savedInstanceState) {
  super.onCreate(savedInstanceState);
  setUseActionBar(false);
 }

 @Override
 public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
  // contentView outlives a single call, so a later call returns the same view. It is first removed
  // from any other parent, because a view can have only one parent.
  if (contentView != null) {
   ViewGroup parent = (ViewGroup)contentView.getParent();
   if (parent != container) if (parent != null) parent.removeView(contentView);
  } else {
   contentView = inflater.inflate(R.layout.map_settings_popup, container, false);

   final SharedPreferences settings = getActivity().getApplicationContext().getSharedPreferences("MapSettings", Context.MODE_PRIVATE);
   if (settings != null) {
    // When nothing has been stored yet, the map is shown.
    final boolean mapVisible = settings.getBoolean("ShowMap", true);
    final CheckedTextView showMap = (CheckedTextView)contentView.findViewById(R.id.showMapToggle);
    if (showMap != null) {
     showMap.setChecked(mapVisible);
     showMap.setOnClickListener(new ShowMapToggleListener(this, showMap));
    }

	// The elevation setting comes from the native config, and only a return of 1 counts as
	// visible. It replaces the stored value and is written back at once, so preferences match the
	// config.
	boolean elevationVisible = (MapNatifRenderer.nativeIsElevationGraphVisibleOnConfig() == 1);

	android.util.Log.d("TRACE", ">>>>>>>>>Elevation from config: " + elevationVisible);
	settings.edit().putBoolean("ShowElevationGraph", elevationVisible).commit();

    final CheckedTextView showElevation = (CheckedTextView)contentView.findViewById(R.id.showElevationGraph);
    if (showElevation != null) {
     showElevation.setChecked(elevationVisible);
     showElevation.setOnClickListener(new ElevationToggleListener(this, showElevation));
    }

    // Each row gets its listener only if the layout has that id; a missing row is simply left
    // without a click handler.
    final View airspaceSettings = contentView.findViewById(R.id.airspaceSettings);
    if (airspaceSettings != null) {
     airspaceSettings.setOnClickListener(new AirspaceSettingsListener(this));
    }

    final View waypointsSettings = contentView.findViewById(R.id.waypointsSettings);
    if (waypointsSettings != null) {
     waypointsSettings.setOnClickListener(new WaypointsSettingsListener(this));
    }

    final View mapChooser = contentView.findViewById(R.id.mapChooser);
    if (mapChooser != null) {
     mapChooser.setOnClickListener(new CallbackAClickListener(this));
    }

    final View sizeChooser = contentView.findViewById(R.id.mapItemsSize);
    if (sizeChooser != null) {
     sizeChooser.setOnClickListener(new CallbackBClickListener(this));
    }

    final View widgetChooser = contentView.findViewById(R.id.mapWidgets);
    if (widgetChooser != null) {
     widgetChooser.setOnClickListener(new CallbackCClickListener(this));
    }
   }

   setTitle2("Options");
  }
  return contentView;
 }

 @Override
 public final void onPause() {
  final SharedPreferences settings = getActivity().getApplicationContext().getSharedPreferences("MapSettings", Context.MODE_PRIVATE);
  final SharedPreferences.Editor editor = settings.edit();
  if (editor != null) {
   // The check marks are read here instead of the values loaded at creation, so changes made while
   // the popup was open are saved. This assumes onCreateView has built contentView with both
   // toggles.
   final boolean mapVisible = ((CheckedTextView)contentView.findViewById(R.id.showMapToggle)).isChecked();
   editor.putBoolean("ShowMap", mapVisible);
   editor.commit();

   final boolean elevationVisible = ((CheckedTextView)contentView.findViewById(R.id.showElevationGraph)).isChecked();
   editor.putBoolean("ShowElevationGraph", elevationVisible);
   editor.commit();
  }

  super.onPause();
 }

 /**
  * Must be called before the user taps a toggle for the change to be reported.
  */
 public final void setMapListener(VisibilityCallback mapListener) {
  this.mapListener = mapListener;
 }

 public final void setSettingsListener(ActionCallback settingsListener) {
  this.settingsListener = settingsListener;
 }
}
