/*
 * Shows the advanced settings screen. onCreateView inflates the layout once, keeps it in the
 * inherited content view and wires the rendering-mode row, while onResume refreshes every shown
 * value each time the screen comes back. The rendering mode and the waypoint-size flag are read
 * from the native user defaults, but the hide-bar flag comes from the activity's "MapBaseActivity"
 * shared preferences. Tapping the rendering-mode row opens a single-choice dialog whose listener
 * receives the key, the current index and the labels.
 */
package com.daltalio.airnavigation.settings;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.jniwrapper.AirNavigationEnvironment;
import com.daltalio.airnavigation.ui.DialogFragmentBase;

public final class AdvancedSettingsFragment extends DialogFragmentBase implements OnClickListener {

  public static AdvancedSettingsFragment create() {
    return new AdvancedSettingsFragment();
  }

  @Override
  public void onResume() {
    super.onResume();

    final AirNavigationEnvironment env = AirNavigationEnvironment.getInstance();

    final RenderingMode[] mRenderingModes = RenderingMode.values();
    // The stored value is an index into RenderingMode.values(); the default 1 selects the second
    // mode.
    final int renderingMode = env.getIntUserDefault("android_airspaces_rendering_mode", 1);

    final TextView renderingModeValue = (TextView) contentView.findViewById(R.id.renderingModeValue);
    // An index outside the enum range, for example a stored 7 when fewer modes exist, leaves the
    // label as it was instead of crashing the resume.
    try {
      renderingModeValue.setText(mRenderingModes[renderingMode].toString());
    } catch (final ArrayIndexOutOfBoundsException e) {
      // ignore
    }

    final CheckedTextView makeWPSmallerCheckedTextView = (CheckedTextView) contentView
        .findViewById(R.id.makeWpSmallerWhenZoomedOut);
    // The native side keeps the flag as an int, so any nonzero value, including the default 1,
    // shows as checked.
    makeWPSmallerCheckedTextView.setChecked(env.getIntUserDefault("make_wp_smaller_when_zoom_out", 1) != 0);
    makeWPSmallerCheckedTextView.setOnClickListener(new MakeWaypointSmallerClickListener(this, makeWPSmallerCheckedTextView));

    final CheckedTextView hideAndroidBarCheckedTextView = (CheckedTextView) contentView.findViewById(R.id.hideAndroidBar);

    // Read from the activity's own preference file rather than the native defaults; a missing key
    // counts as hidden, so the box starts checked.
    final boolean hideAndroidBar = getActivity().getSharedPreferences("MapBaseActivity", Context.MODE_PRIVATE).getBoolean("hideAndroidBar", true);
    hideAndroidBarCheckedTextView.setChecked(hideAndroidBar);
    hideAndroidBarCheckedTextView.setOnClickListener(new HideAndroidBarClickListener(this, hideAndroidBarCheckedTextView));

  }

  @Override
  public void onActivityCreated(final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    hideProgress();
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    // The content view is cached in the fragment, so only the first call inflates the layout and
    // wires the row listener; later calls reuse it.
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

    // attachToRoot is false because the container attaches the returned view itself.
    contentView = inflater.inflate(R.layout.fragment_advanced_settings, container, false);

    final RelativeLayout renderingModeButton = (RelativeLayout) contentView.findViewById(R.id.renderingModeButton);
    renderingModeButton.setOnClickListener(this);

    setTitle2("Advanced Settings");

    return contentView;
  }

  @Override
  public void onClick(final View v) {
    switch (v.getId()) {
      case R.id.renderingModeButton: {
        final RenderingMode[] mRenderingModes = RenderingMode.values();
        // Same default as onResume, so the preselected item is the mode shown.
        final int renderingMode = AirNavigationEnvironment.getInstance().getIntUserDefault(
            "android_airspaces_rendering_mode", 1);

        final Builder builder = new Builder(getActivity());
        builder.setTitle("Press to choose a setting");
        // Labels follow enum order, so a list position equals the stored index, e.g. position 1 is
        // the default mode.
        final String[] chooses = new String[mRenderingModes.length];
        for (int i = 0; i < mRenderingModes.length; i++) {
          chooses[i] = mRenderingModes[i].toString();
        }
        // The current index preselects its row; the listener gets the same index along with the
        // key and the labels.
        builder.setSingleChoiceItems(chooses, renderingMode, new RenderingModeClickListener(this, renderingMode,
            "android_airspaces_rendering_mode", chooses));
        final AlertDialog alert = builder.create();
        alert.show();

        break;
      }

      default:
        break;
    }

  }

}
