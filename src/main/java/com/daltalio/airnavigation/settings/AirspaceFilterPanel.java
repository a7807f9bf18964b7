/*
 * Connects an airspace altitude filter, a seek bar plus two radio buttons, to the shared
 * AirNavigationEnvironment settings. loadSettings copies the stored values into the widgets,
 * widget events only redraw the label, and saveSettings writes back just what differs from the
 * environment. Each seek bar step is 1000 ft. Step 0 is the automatic mode, and step 20 means no
 * limit, which is stored as -1 feet.
 */
package com.daltalio.airnavigation.settings;

import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.jniwrapper.AirNavigationEnvironment;

public final class AirspaceFilterPanel implements View.OnClickListener, SeekBar.OnSeekBarChangeListener
{

	/**
	 * Listeners are attached only to views found in the layout, but the other methods assume all
	 * four views exist.
	 */
	public AirspaceFilterPanel(View view)
	{
		atSelectedAltButton = (RadioButton)view.findViewById(R.id.airspaceAtSelectedAlt);
		upToSelectedAltButton = (RadioButton)view.findViewById(R.id.airspaceUpToSelectedAlt);

		altitudeLabel = (TextView)view.findViewById(R.id.airspaceAltitudeFilterLabel);
		altitudeSeekBar = (SeekBar)view.findViewById(R.id.airspaceAltitudeFilter);

		if (altitudeSeekBar != null)
			altitudeSeekBar.setOnSeekBarChangeListener(this);

		if (atSelectedAltButton != null && upToSelectedAltButton != null)
		{
			atSelectedAltButton.setOnClickListener(this);
			upToSelectedAltButton.setOnClickListener(this);
		}
	}

	@Override public final void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.airspaceAtSelectedAlt:
			// Both buttons only refresh the label, because the mode changes its wording; the mode
			// itself is written by saveSettings.
			updateAltitudeLabel();
			break;
		case R.id.airspaceUpToSelectedAlt:
			updateAltitudeLabel();
			break;
		}
	}

	/**
	 * The step times 10 is the flight level, so step 5 reads "FL 50 +/- 1000 ft", or "Up to FL 50
	 * + 1000 ft" when the up-to button is checked.
	 */
	private void updateAltitudeLabel()
	{
		final int fl = altitudeSeekBar.getProgress();
		StringBuilder sb;

		if (fl == 0)
		{
			sb = new StringBuilder();
			sb.append("Auto - ");
			if (upToSelectedAltButton.isChecked()) sb.append("Up to ");
			sb.append("current alt. +/- 1000ft");
		} 
		else if (fl == 20)
		{
			altitudeLabel.setText("All");
			return;
		}
		else
		{
			sb = new StringBuilder();
			if (upToSelectedAltButton.isChecked()) sb.append("Up to ");
			sb.append("FL ").append(Integer.toString(fl*10));
			if (upToSelectedAltButton.isChecked())
				sb.append(" + 1000 ft");
			else
				sb.append(" +/- 1000 ft");
		}

		altitudeLabel.setText(sb);
	}

	@Override public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		updateAltitudeLabel();
	}

	@Override public final void onStartTrackingTouch(SeekBar seekBar) {}
	@Override public final void onStopTrackingTouch(SeekBar seekBar) {}

	public final void loadSettings()
	{
		final AirNavigationEnvironment env = AirNavigationEnvironment.getInstance();

		altitudeSeekBar.setProgress(getAltitudeFilterProgress());
		upToSelectedAltButton.setChecked(env.getAltitudeFilterMode() > 0);
		atSelectedAltButton.setChecked(!upToSelectedAltButton.isChecked());

		updateAltitudeLabel();
	}

	public final void saveSettings()
	{
		AirNavigationEnvironment env = AirNavigationEnvironment.getInstance();

		// Any positive stored mode means up-to; it is rewritten as 1 or 0 only when it differs
		// from the button.
		if ((env.getAltitudeFilterMode() > 0) != upToSelectedAltButton.isChecked())
			env.oglSetAltitudeFilterMode(upToSelectedAltButton.isChecked() ? 1 : 0);

		final int altProgress = altitudeSeekBar.getProgress();
		if (altProgress != getAltitudeFilterProgress())
		{
			AirNavigationEnvironment oglEnv = AirNavigationEnvironment.getInstance();
			// Step 20 is saved as -1 feet; any other step is saved as step times 1000, so step 0
			// saves 0.
			if (altProgress == 20)
				oglEnv.oglSetAltitudeFilterFeet(-1);
			else
				oglEnv.oglSetAltitudeFilterFeet(altProgress*1000);
		}
	}

	/**
	 * Inverse of the save mapping: 5000 ft gives step 5, 5500 ft also gives 5 through integer
	 * division, and any negative value gives 20.
	 */
	private static int getAltitudeFilterProgress()
	{
		final AirNavigationEnvironment env = AirNavigationEnvironment.getInstance();
		final int filterFeet = env.getAltitudeFilterFeet();
		final int feetProgress = filterFeet/1000;
		return filterFeet < 0 ? 20 : feetProgress;
	}

	RadioButton atSelectedAltButton;
	RadioButton upToSelectedAltButton;

	TextView altitudeLabel;
	SeekBar altitudeSeekBar;
}
