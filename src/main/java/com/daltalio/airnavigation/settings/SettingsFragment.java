/*
 * Shows the main settings screen and stores each choice. onCreateView inflates the layout once,
 * finds the five check boxes and routes every row and box to onClick, except the advanced link,
 * which has its own listener. onResume moves a legacy "north" preference into the native defaults
 * and then shows each stored value. Unit choices other than runways live in the native user
 * defaults and go through showChoiceDialog and UnitChoiceListener. Runways, the disclaimer, GSM
 * download and layout mode live in the "settings" shared preferences.
 */
package com.daltalio.airnavigation.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.device.ScreenLayout;
import com.daltalio.airnavigation.device.SizeClass;
import com.daltalio.airnavigation.jniwrapper.AirNavigationEnvironment;
import com.daltalio.airnavigation.ui.DialogFragmentBase;
import com.daltalio.airnavigation.units.CoordinateFormat;
import com.daltalio.airnavigation.units.DistanceUnit;
import com.daltalio.airnavigation.units.FlightRules;
import com.daltalio.airnavigation.units.HeightUnit;
import com.daltalio.airnavigation.units.NorthReference;
import com.daltalio.airnavigation.units.RunwayUnit;
import com.daltalio.airnavigation.units.UnitConverter;

public final class SettingsFragment extends DialogFragmentBase implements OnClickListener {

  public static SettingsFragment create() {
    return new SettingsFragment();
  }

  @Override
  public void onResume() {
    super.onResume();

    final Context appContext = getActivity().getApplicationContext();
    // The "settings" file is opened through the application context, the same file the choice
    // listeners write and reload from.
    final SharedPreferences prefs = appContext.getSharedPreferences("settings", Context.MODE_PRIVATE);

    final AirNavigationEnvironment env = AirNavigationEnvironment.getInstance();

    // One-time migration: an old "north" preference is copied into the native "trkMagnetic"
    // default and then removed, so it runs only once. Written at once, not on the GL thread, since
    // the label below reads it back.
    if (prefs.contains("north")) {
      // The stored index is copied unchanged into "trkMagnetic", which the north label below maps
      // through NorthReference.values().
      env.setUserDefault("trkMagnetic", prefs.getInt("north", UnitConverter.northReference.ordinal()));
      final Editor editor = prefs.edit();
      editor.remove("north");
      // commit writes synchronously, so the key is already gone when the next resume checks it.
      editor.commit();
    }

    // set values for units
    setValueText(DistanceUnit.values(), env.getIntUserDefault("units", 0),
        R.id.distAndSpeedValue);
    // Runway unit is the only unit read from shared preferences; when it is absent, the
    // converter's current runway unit ordinal is shown.
    setValueText(RunwayUnit.values(), prefs.getInt("runways", UnitConverter.runwayUnit.ordinal()), R.id.runwaysValue);
    setValueText(HeightUnit.values(), env.getIntUserDefault("heightUnit", 0), R.id.altitudeValue);
    setValueText(CoordinateFormat.values(), env.getIntUserDefault("coordinateMode", 0), R.id.coordinatesValue);
    setValueText(NorthReference.values(), env.getIntUserDefault("trkMagnetic", 0), R.id.north);
    setValueText(FlightRules.values(), env.getIntUserDefault("appChartType", 0), R.id.appChartType);

    // The check boxes show the stored state on every resume: the disclaimer defaults to on, GSM
    // download to off.
    disclaimerCheck.setChecked(prefs.getBoolean("disclaimer", true));
    gsmDownloadCheck.setChecked(prefs.getBoolean("gsmDownload", false));

    // The second argument is the fallback for a missing native key, so rotation and automatic
    // charts start enabled.
    allowRotationCheck.setChecked(env.getBoolUserDefaultEx("MapView.allowFingerRotation", true));
    autoAppChartsCheck.setChecked(env.getBoolUserDefaultEx("autoAppCharts", true));
    phoneModeCheck.setChecked(prefs.getBoolean("appLayoutMode", true));
  }

  /**
   * Writes array[current]'s text into the view; an out-of-range index, e.g. 3 for a three-item
   * array or a negative one, is caught and leaves the text as it was.
   */
  private void setValueText(final Object array[], final int current, final int viewId) {
    final TextView item = (TextView) contentView.findViewById(viewId);
    try {
      item.setText(array[current].toString());
    } catch (final ArrayIndexOutOfBoundsException e) {
      // ignore
    }
  }

  @Override
  public void onActivityCreated(final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    hideProgress();
  }

  /**
   * Found in onCreateView and reused by onResume and onClick; they stay null until the view is
   * first created, so onResume depends on onCreateView having run.
   */
  CheckedTextView disclaimerCheck;
  CheckedTextView gsmDownloadCheck;
  CheckedTextView allowRotationCheck;
  CheckedTextView autoAppChartsCheck;
  CheckedTextView phoneModeCheck;

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    // The cached view is reused, so listeners and check-box fields are set only on the first
    // inflation.
    if (contentView != null) {
      final ViewGroup parent = (ViewGroup) contentView.getParent();
      if (parent == container) {
        return contentView;
      }
      // detach the cached view from its previous parent before it is attached again
      if (parent != null) {
        parent.removeView(contentView);
      }
      return contentView;
    }

    contentView = inflater.inflate(R.layout.fragment_settings, container, false);

    ((RelativeLayout) contentView.findViewById(R.id.distanceAndSpeedButton)).setOnClickListener(this);
    ((RelativeLayout) contentView.findViewById(R.id.runwaysButton)).setOnClickListener(this);
    ((RelativeLayout) contentView.findViewById(R.id.altitudeButton)).setOnClickListener(this);
    ((RelativeLayout) contentView.findViewById(R.id.coordinatesButton)).setOnClickListener(this);
    ((FrameLayout) contentView.findViewById(R.id.advanced_settings_link)).setOnClickListener(new AdvancedSettingsLinkListener(this));
    // Like the rows above, these route to onClick, which tells them apart by view id.
    contentView.findViewById(R.id.northButton).setOnClickListener(this);
    contentView.findViewById(R.id.appChartTypeButton).setOnClickListener(this);

    disclaimerCheck = (CheckedTextView) contentView.findViewById(R.id.disclaimer);
    disclaimerCheck.setOnClickListener(this);
    allowRotationCheck = (CheckedTextView) contentView.findViewById(R.id.allowManualRotation);
    allowRotationCheck.setOnClickListener(this);
    autoAppChartsCheck = (CheckedTextView) contentView.findViewById(R.id.autoAppCharts);
    autoAppChartsCheck.setOnClickListener(this);
    phoneModeCheck = (CheckedTextView) contentView.findViewById(R.id.phoneMode);
    phoneModeCheck.setOnClickListener(this);
    // The phone layout switch is only offered on MEDIUM screens; other sizes hide its whole
    // container, though the box stays wired.
    if (ScreenLayout.getScreenSize(getActivity()) != SizeClass.MEDIUM) {
      contentView.findViewById(R.id.phoneModeContainer).setVisibility(View.GONE);
    }
    gsmDownloadCheck = (CheckedTextView) contentView.findViewById(R.id.gsmDownload);
    gsmDownloadCheck.setOnClickListener(this);

    setTitle2("Settings");

    return contentView;
  }

  @Override
  public void onClick(final View v) {
    // Each row opens a choice dialog, and each check box flips its shown state and stores the new
    // value; unknown ids do nothing.
    switch (v.getId()) {
      case R.id.distanceAndSpeedButton:
        UnitConverter.distanceUnit.ordinal();
        // Distance units, like height, coordinates, north reference and chart type, are native
        // defaults handled by showChoiceDialog.
        showChoiceDialog(DistanceUnit.values(), "units", R.id.distAndSpeedValue);
        break;

      case R.id.runwaysButton: {
        final RunwayUnit[] chooses = RunwayUnit.values();
        // Runways live in shared preferences instead, so this case builds its own dialog with
        // RunwaysChoiceListener; the fallback index is the converter's current runway unit.
        final int defaultValue = UnitConverter.runwayUnit.ordinal();
        final Context appContext = getActivity().getApplicationContext();
        final SharedPreferences prefs = appContext.getSharedPreferences("settings", Context.MODE_PRIVATE);
        final String prefName = "runways";
        if (prefs != null) {
          final int currentIndex = prefs.getInt(prefName, defaultValue);
          final Builder builder = new Builder(getActivity());
          builder.setTitle("Press to choose a setting");
          final String[] printChooses = new String[chooses.length];
          for (int i = 0; i < chooses.length; i++) {
            printChooses[i] = chooses[i].toString();
          }
          // The stored index preselects its row and is passed on so an unchanged pick is not
          // written again.
          builder.setSingleChoiceItems(printChooses, currentIndex, new RunwaysChoiceListener(this, currentIndex, prefs, prefName, printChooses));
          final AlertDialog alert = builder.create();
          alert.show();
        }
        break;
        }

      case R.id.altitudeButton:
        UnitConverter.heightUnit.ordinal();
        showChoiceDialog(HeightUnit.values(), "heightUnit", R.id.altitudeValue);
        break;

      case R.id.coordinatesButton:
        UnitConverter.coordinateFormat.ordinal();
        showChoiceDialog(CoordinateFormat.values(), "coordinateMode", R.id.coordinatesValue);
        break;

      case R.id.northButton:
        UnitConverter.northReference.ordinal();
        showChoiceDialog(NorthReference.values(), "trkMagnetic", R.id.north);
        break;

      case R.id.appChartTypeButton:
        FlightRules.VFR.ordinal();
        showChoiceDialog(FlightRules.values(), "appChartType", R.id.appChartType);
        break;

      case R.id.allowManualRotation: {
        // Toggle pattern: the shown state is the current value, so it is inverted, displayed, then
        // stored.
        final boolean allowManualRotation = !allowRotationCheck.isChecked();
        allowRotationCheck.setChecked(allowManualRotation);
        final AirNavigationEnvironment env = AirNavigationEnvironment.getInstance();
        // The native default takes a boolean, while the preference copy below is an int, 1 or 0.
        env.oglSetBoolUserDefault("MapView.allowFingerRotation", allowManualRotation);
        // The touch handler watches "allowManualRotation" in the "settings" preferences.
        getActivity().getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putInt("allowManualRotation", allowManualRotation ? 1 : 0).commit();
        break;
        }

      case R.id.autoAppCharts: {
        final boolean autoApp = !autoAppChartsCheck.isChecked();
        autoAppChartsCheck.setChecked(autoApp);
        final AirNavigationEnvironment env = AirNavigationEnvironment.getInstance();
        // Stored only in the native defaults, which onResume reads back.
        env.oglSetBoolUserDefault("autoAppCharts", autoApp);
        break;
      }

      case R.id.disclaimer: {
        final boolean disclaimer = !disclaimerCheck.isChecked();
        disclaimerCheck.setChecked(disclaimer);
        final Context appContext = getActivity().getApplicationContext();
        final SharedPreferences prefs = appContext.getSharedPreferences("settings", Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        // The disclaimer exists only in the shared preferences; there is no native copy.
        editor.putBoolean("disclaimer", disclaimer);
        editor.commit();
        break;
        }

      case R.id.gsmDownload: {
        boolean gsmDownload = !gsmDownloadCheck.isChecked();
        gsmDownloadCheck.setChecked(gsmDownload);
        final Context appContext = getActivity().getApplicationContext();
        final SharedPreferences prefs = appContext.getSharedPreferences("settings", Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putBoolean("gsmDownload", gsmDownload);
        editor.commit();
        break;
      }

      case R.id.phoneMode: {
        final boolean phoneMode = !phoneModeCheck.isChecked();
        phoneModeCheck.setChecked(phoneMode);
        final Context appContext = getActivity().getApplicationContext();
        final SharedPreferences prefs = appContext.getSharedPreferences("settings", Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        // Saved under "appLayoutMode" and applied only at startup, hence the restart prompt right
        // after.
        editor.putBoolean("appLayoutMode", phoneMode);
        editor.commit();
        showRestartDialog(getActivity());
        break;
        }

      default:
        break;
    }
  }

  /**
   * Opens a single-choice dialog for an enum-backed native setting. The stored index, 0 if absent,
   * preselects a row, and UnitChoiceListener gets the same index to skip unchanged picks, plus the
   * key, the label view and the labels. Example: "heightUnit" stored as 1 preselects the second
   * HeightUnit label.
   */
  private void showChoiceDialog(final Object[] chooses, final String prefName, final int itemViewId) {
    final int currentIndex = AirNavigationEnvironment.getInstance().getIntUserDefault(prefName, 0);
    final Builder builder = new Builder(getActivity());
    builder.setTitle("Press to choose a setting");
    final String[] printChooses = new String[chooses.length];
    for (int i = 0; i < chooses.length; i++) {
      printChooses[i] = chooses[i].toString();
    }
    builder.setSingleChoiceItems(printChooses, currentIndex, new UnitChoiceListener(this, currentIndex, prefName, itemViewId, printChooses));
    final AlertDialog alert = builder.create();
    alert.show();
  }

  /**
   * Static so any activity can show it; the dialog is cancelable, No only dismisses, and Restart
   * relaunches through the startup activity.
   */
  public static void showRestartDialog(final Activity activity) {
    final Builder builder = new Builder(activity);
    builder.setMessage("The setting will be applied on next startup. Do you want to restart the application?").setCancelable(true)
        .setNegativeButton("No", new DismissListener()).setPositiveButton("Restart", new RestartListener(activity));
    final AlertDialog dialog = builder.create();
    dialog.show();
  }

}
