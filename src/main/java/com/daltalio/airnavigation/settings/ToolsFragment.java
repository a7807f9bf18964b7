/*
 * Shows the tools menu with three links: the custom waypoint editor, the air navigation services
 * screen and the preflight briefings menu. The layout is inflated once into the inherited content
 * view and reused on later view creations, and its title bar is hidden when the inherited
 * showTitleBar flag is off. All three links share onClick, which picks the destination by view id.
 */
package com.daltalio.airnavigation.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.jniwrapper.Briefings;
import com.daltalio.airnavigation.settings.services.ServicesFragment;
import com.daltalio.airnavigation.ui.DialogFragmentBase;
import com.daltalio.airnavigation.waypoints.WaypointCallback;
import com.daltalio.airnavigation.waypoints.editor.UserWaypointListFragment;

public final class ToolsFragment extends DialogFragmentBase implements OnClickListener {

  public static ToolsFragment create() {
    return new ToolsFragment();
  }

  @Override
  public void onActivityCreated(final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    hideProgress();
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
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

    contentView = inflater.inflate(R.layout.settings_tools_fragment, container, false);
    // Checked only on the first inflation, so a later change of showTitleBar does not affect the
    // cached view.
    if (!showTitleBar) {
      contentView.findViewById(R.id.titleBar).setVisibility(View.GONE);
    }

    contentView.findViewById(R.id.custom_waypoints_editor_link).setOnClickListener(this);
    contentView.findViewById(R.id.air_navigation_services_link).setOnClickListener(this);
    contentView.findViewById(R.id.preflight_briefings_link).setOnClickListener(this);

    setTitle2("Tools");

    return contentView;
  }

  @Override
  public void onClick(final View v) {
    switch (v.getId()) {

      case R.id.custom_waypoints_editor_link: {
        final UserWaypointListFragment userWaypoints = new UserWaypointListFragment();
        // The hosting activity must implement WaypointCallback, otherwise this cast throws
        // ClassCastException when the link is tapped.
        userWaypoints.routeCallback = (WaypointCallback) getActivity();
        AirApplication.showFragment(userWaypoints);
        break;
      }

      case R.id.air_navigation_services_link: {
        AirApplication.showFragment(new ServicesFragment());
        break;
      }

      case R.id.preflight_briefings_link:
        // Unlike the other links, the briefings menu is opened through Briefings with this
        // fragment passed in.
        Briefings.showPreflightBriefingsMenuFragment(this);
        break;

      default:
        break;
    }
  }

}
