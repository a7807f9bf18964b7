/*
 * Airspace settings dialog. Two check boxes write the label and elevation settings at once. One
 * check box per AirspaceZone mirrors a bit of the environment's airspace mask and only toggles
 * locally. onPause folds those boxes back into the mask, sends it only if it changed, and has
 * AirspaceFilterPanel save its settings. The inflated view is cached in contentView and reused by
 * later onCreateView calls.
 */
package com.daltalio.airnavigation.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.jniwrapper.AirNavigationEnvironment;
import com.daltalio.airnavigation.ui.DialogFragmentBase;
import com.daltalio.airnavigation.zones.AirspaceZone;

public final class AirspaceSettingsFragment extends DialogFragmentBase implements
		android.view.View.OnClickListener {
	

	public static AirspaceSettingsFragment newInstance() {
		AirspaceSettingsFragment f = new AirspaceSettingsFragment();
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCloseHidden(false);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A cached view still attached to another parent is detached first, because a view can
		// have only one parent.
		if(contentView != null){
			ViewGroup parent = (ViewGroup) contentView.getParent();
			if(parent != container && parent!=null){
				parent.removeView(contentView);
			}
			return contentView;
		}
		
		contentView = inflater.inflate(R.layout.airspace_settings_popup, container, false);
		
		final CheckedTextView airspaceLabel = (CheckedTextView) contentView.findViewById(R.id.displayAirspaceLabel);
		Log.d("TRACE", "shown label? " + AirNavigationEnvironment.getInstance().getShowLabel());
		airspaceLabel.setChecked(AirNavigationEnvironment.getInstance().getShowLabel());
		airspaceLabel.setOnClickListener(new AirspaceLabelClickListener(this, airspaceLabel));
		
		
		CheckedTextView airspaceOnElevation = (CheckedTextView) contentView.findViewById(R.id.displayAirspaceOnElevation);
		airspaceOnElevation.setChecked(AirNavigationEnvironment.getInstance().getAirspaceOnElevation());
		airspaceOnElevation.setOnClickListener(new AirspaceElevationClickListener(this, airspaceOnElevation));
				
		airspaceHelper = new AirspaceFilterPanel(contentView);

		// The preferences object is not read; it only gates applyAirspaceMask.
		SharedPreferences mapSettings = getActivity().getSharedPreferences("MapSettings", 0);
		if(mapSettings != null){
			applyAirspaceMask();
		}
		
		setTitle2("Airspace Settings");
		
		return contentView;
	}

	/**
	 * For each zone whose view exists in this layout, the box is checked when bit getBitIndex of
	 * the mask is set, and that index is stored as the view's tag. For example, index 3 tests 1 <<
	 * 3 = 8 against the mask.
	 */
	private void applyAirspaceMask() {
		int airspacesMask = AirNavigationEnvironment.getInstance().getAirspaceMask();				
		for (AirspaceZone az : AirspaceZone.values()) {
			CheckedTextView v = (CheckedTextView) contentView.findViewById(az.getViewId());
			if(v!=null){
				v.setChecked(((1 << az.getBitIndex()) & airspacesMask) != 0);
				// Zone clicks go to this fragment's onClick, which only toggles the box; the mask
				// stays unchanged until onPause.
				v.setOnClickListener(this);
				v.setTag(new Integer(az.getBitIndex()));
			}
			airspaceHelper.loadSettings();
		}
	}

	@Override
	public void onPause() {
		// The fold starts from the current mask, so bits for zones with no view here keep their
		// value. Each shown box sets or clears only its own bit: mask 5 (bits 0 and 2) with bit
		// 2's box unchecked becomes 5 & ~4 = 1.
		int oldMask = AirNavigationEnvironment.getInstance().getAirspaceMask();
		int currentMask = oldMask;
		for (AirspaceZone az : AirspaceZone.values()) {
			CheckedTextView v = (CheckedTextView) contentView.findViewById(az
					.getViewId());
			if (v != null) {
				if (v.isChecked()) {
					currentMask = currentMask | (1 << az.getBitIndex());
				} else {
					currentMask = currentMask & ~(1 << az.getBitIndex());
				}
			}
		}
		if(currentMask != oldMask){
			AirNavigationEnvironment.getInstance().oglSetAirspaceMask(currentMask);
		}
		airspaceHelper.saveSettings();
		super.onPause();
		
	}

	private AirspaceFilterPanel airspaceHelper;

	@Override
	public void onClick(View v) {
		((CheckedTextView) v).toggle();
		
	}
}
