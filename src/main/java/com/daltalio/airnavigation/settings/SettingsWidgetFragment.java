/*
 * Shows the widget settings dialog with four checkboxes: bearing line, track line, vector label
 * and runway identifier. Each checkbox starts from the current AirNavigationEnvironment state.
 * Each one gets its own listener, which toggles it and applies the change at once. The inflated
 * view is kept in contentView and reused on later onCreateView calls.
 */
package com.daltalio.airnavigation.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.jniwrapper.AirNavigationEnvironment;
import com.daltalio.airnavigation.ui.DialogFragmentBase;

public final class SettingsWidgetFragment extends DialogFragmentBase implements View.OnClickListener
{
	public static SettingsWidgetFragment newInstance()
	{
		return new SettingsWidgetFragment();
	}

	@Override public final void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		a(false);
	}

	@Override public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// A reused view may still be attached to the previous container. Android refuses to add a
		// view that already has a parent, so the view is detached first unless it already sits in
		// this container.
		if (contentView != null)
		{
			// we already have a view: recycle it
			ViewGroup parent = (ViewGroup) contentView.getParent();
			if (parent != container && parent != null)
				parent.removeView(contentView);
		}
		else
		{
			// This branch runs only on the first call; later calls skip it, so the checkboxes keep
			// their on-screen state rather than being reread from the environment.
			contentView = inflater.inflate(R.layout.settings_widget_popup, container, false);

			CheckedTextView cb = (CheckedTextView)contentView.findViewById(R.id.displayBearingLine);
			cb.setChecked(AirNavigationEnvironment.getInstance().isDisplayBearingLine());
			cb.setOnClickListener(new BearingLineClickListener(this, cb));

			cb = (CheckedTextView)contentView.findViewById(R.id.displayTrackline);
			cb.setChecked(AirNavigationEnvironment.getInstance().isDisplayTrackLine());
			cb.setOnClickListener(new TrackLineClickListener(this, cb));

			cb = (CheckedTextView)contentView.findViewById(R.id.displayVectorLabel);
			cb.setChecked(AirNavigationEnvironment.getInstance().isDisplayVectorLabel());
			cb.setOnClickListener(new VectorLabelClickListener(this, cb));

			cb = (CheckedTextView)contentView.findViewById(R.id.displayRunwayIdentifier);
			cb.setChecked(AirNavigationEnvironment.getInstance().isDisplayRunwayIdentifier());
			cb.setOnClickListener(new RunwayIdentifierClickListener(this, cb));

			j().getSharedPreferences("MapSettings", 0);

			setTitle2("Widget Settings");
		}
		return contentView;
	}

	@Override public final void w()
	{
		super.w();
	}

	/**
	 * Assumes the clicked view is a CheckedTextView; any other view fails the cast.
	 */
	@Override public final void onClick(View view)
	{
        CheckedTextView b = (CheckedTextView) view;
        b.toggle();
	}


}
