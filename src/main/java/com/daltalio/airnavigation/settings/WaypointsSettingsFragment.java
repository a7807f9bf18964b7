/*
 * Shows the waypoint settings dialog: one checkable row per entry of waypointTypes, plus a
 * WaypointSettingsPanel for runway length, paved-only and toponyms. Rows start from the bits of
 * the environment's waypoint mask, and clicks only toggle them. The w() override collects the rows
 * into a new mask. When the mask, runway length or paved flag changed, it sends all three to
 * AirNavigationEnvironment in one call. The inflated view is cached in contentView and reused.
 */
package com.daltalio.airnavigation.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.ScreenScale;
import com.daltalio.airnavigation.jniwrapper.AirNavigationEnvironment;
import com.daltalio.airnavigation.ui.DialogFragmentBase;
import com.daltalio.airnavigation.waypoints.WaypointIconResolver;
import com.daltalio.airnavigation.waypoints.WaypointType;

public final class WaypointsSettingsFragment extends DialogFragmentBase implements View.OnClickListener
{
	public static WaypointsSettingsFragment newInstance()
	{
		return new WaypointsSettingsFragment();
	}

	@Override public final void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		a(false);
	}
	
	@Override public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		if (contentView != null)
		{
			// we already have a view: recycle it
			ViewGroup parent = (ViewGroup) contentView.getParent();
			// A reused view is detached from its previous container, since Android will not add a
			// view that still has a parent.
			if (parent != container && parent != null)
				parent.removeView(contentView);
		}
		else
		{
			contentView = inflater.inflate(R.layout.waypoints_settings_popup, container, false);
			waypointFilter = new WaypointSettingsPanel(contentView);

			SharedPreferences prefs = j().getSharedPreferences("WaypointsSettings", 0);
			if (null != prefs)
			{
				final int currentWaypointMask = AirNavigationEnvironment.getInstance().getWaypointMask();;

				// Each type owns bit 1 << ordinal in the mask; a type with ordinal 3, for example,
				// starts checked when bit value 8 is set.
				for (WaypointType type: waypointTypes)
				{
					LayoutInflater ll = (LayoutInflater) j().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					CheckedTextView button = (CheckedTextView)ll.inflate(R.layout.waypoints_settings_popup_checkedtextview, null);
					button.setCompoundDrawablesWithIntrinsicBounds(WaypointIconResolver.resolveIcon(type.getLargeIconRes(), 180, j()), 0, 0, 0);
					button.setText(type.getLabel());
					if (button != null)
					{
						button.setChecked((currentWaypointMask & (1<<type.ordinal())) != 0);
						button.setOnClickListener(this);
						button.setTag(type);
						// The id comes from the type, so that w() can find each row again with
						// findViewById.
						button.setId(type.getViewId());
					}
					button.setBackgroundColor(ScreenScale.alternateRowColor(0));

					((LinearLayout)contentView.findViewById(R.id.waypointsTypes)).addView(button);
				}

				// Fills the panel's runway, paved and toponym widgets from the environment; it is
				// reached only when the preferences object is non-null.
				waypointFilter.loadSettings();
			}

			setTitle2("Waypoints Settings");

		}
		return contentView;
	}
	
	@Override public final void w()
	{
		SharedPreferences prefs= j().getApplicationContext().getSharedPreferences("WaypointsSettings", 0);
		if (null != prefs)
		{
			final int currentWaypointMask = AirNavigationEnvironment.getInstance().getWaypointMask();
			// The mask is rebuilt from zero, so any bit whose type is not listed in waypointTypes
			// is cleared once a change is sent.
			int newWaypointMask = 0;

			for (WaypointType type: waypointTypes)
			{
				CheckedTextView button = (CheckedTextView)contentView.findViewById(type.getViewId());
				if (button != null && button.isChecked())
					newWaypointMask |= (1 << type.ordinal());
			}
			
			// Runway length is compared as a double with !=. The panel returns exact table values,
			// so a stored length that is not one of them, such as 2200 ft, counts as a change and
			// is replaced by its rounded-down step of 2000 ft.
			if (currentWaypointMask != newWaypointMask ||
				waypointFilter.getSelectedRunwayLength() != AirNavigationEnvironment.getInstance().getMinimumRunwayLength() ||
				waypointFilter.isPavedOnly() != AirNavigationEnvironment.getInstance().getPavedOnly()
				)
			{
				AirNavigationEnvironment.getInstance().setWaypointMaskAndRunwayPublic(newWaypointMask, waypointFilter.getSelectedRunwayLength(), waypointFilter.isPavedOnly());				
			}

			prefs.edit().commit();
		}
		super.w();
	}

	/**
	 * Only toggles the row; the new mask is not applied until w() runs.
	 */
	@Override public final void onClick(View view)
	{
		CheckedTextView button = (CheckedTextView)view;
		button.toggle();
	}

	/**
	 * This order is the display order of the rows; each type's mask bit depends on its ordinal,
	 * not on its position in this array.
	 */
	WaypointType[] waypointTypes = {
								WaypointType.WP_TYPE_AIRPORT,
								WaypointType.WP_TYPE_HELIPAD,
								WaypointType.WP_TYPE_SEAPLANE_BASE,
								WaypointType.WP_TYPE_ULM_FIELD,
								WaypointType.WP_TYPE_WAYPOINT,
								WaypointType.WP_TYPE_FIX,
								WaypointType.WP_TYPE_SIGNIFICANT_POINT,
								WaypointType.WP_TYPE_DME,
								WaypointType.WP_TYPE_NDB,
								WaypointType.WP_TYPE_VOR,
								WaypointType.WP_TYPE_NDB_DME,
								WaypointType.WP_TYPE_VOR_DME,
								WaypointType.WP_TYPE_TACAN,
								WaypointType.WP_TYPE_VORTAC,
								};

	WaypointSettingsPanel waypointFilter;
}
