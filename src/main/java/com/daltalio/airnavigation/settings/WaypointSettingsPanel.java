/*
 * Edits the waypoint filter options: a minimum runway length chosen on a ten-step seek bar, a
 * paved-only flag and a toponym display flag. The toponym flag goes to AirNavigationEnvironment on
 * each click. The runway length and paved flag stay in the widgets until the owner reads them
 * through getSelectedRunwayLength and isPavedOnly. loadSettings fills all three widgets from the
 * environment; until it runs, the getters report the widgets' initial state.
 */
package com.daltalio.airnavigation.settings;

import android.view.View;
import android.widget.CheckedTextView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.jniwrapper.AirNavigationEnvironment;

public final class WaypointSettingsPanel implements View.OnClickListener, SeekBar.OnSeekBarChangeListener
{
	/**
	 * Listeners are attached only to views that exist, yet loadSettings and the getters use every
	 * view without a null check.
	 */
	public WaypointSettingsPanel(View view)
	{
		pavedOnlyCheckBox = (CheckedTextView)view.findViewById(R.id.pavedConcreteOnly);
		displayToponymsCheckBox = (CheckedTextView)view.findViewById(R.id.displayToponymes);

		runwayLengthLabel = (TextView)view.findViewById(R.id.waypointMinimumRunwayLengthLabel);
		runwayLengthSeekBar = (SeekBar)view.findViewById(R.id.waypointMinimumRunwayLength);

		if (runwayLengthSeekBar != null)
			runwayLengthSeekBar.setOnSeekBarChangeListener(this);

		if (pavedOnlyCheckBox != null)
			pavedOnlyCheckBox.setOnClickListener(this);
		if (displayToponymsCheckBox	 != null)
			displayToponymsCheckBox.setOnClickListener(this);


	}

	/**
	 * The paved-only toggle is local to the checkbox, while the toponym toggle is applied to the
	 * environment immediately.
	 */
	@Override public final void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.pavedConcreteOnly:
			pavedOnlyCheckBox.setChecked(!pavedOnlyCheckBox.isChecked());
			break;
		case R.id.displayToponymes:
			displayToponymsCheckBox.setChecked(!displayToponymsCheckBox.isChecked());
			AirNavigationEnvironment.getInstance().oglSetDisplayToponym(displayToponymsCheckBox.isChecked());
			break;
		}
	}

	/**
	 * Position 0 means no minimum. Position n shows runwayLengthLabels[n-1], which matches
	 * runwayLengthsFeet[n]; for example, position 1 shows "At least 1000 ft (330 m)".
	 */
	private void updateRunwayLengthLabel()
	{
		final int sliderPos = runwayLengthSeekBar.getProgress();
		if (sliderPos == 0)
			runwayLengthLabel.setText(new StringBuilder().append("All"));
		else 
			if (sliderPos > 0)
				runwayLengthLabel.setText(new StringBuilder().append("At least ").append(runwayLengthLabels[sliderPos-1]));
	}

	@Override public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		updateRunwayLengthLabel();
	}

	@Override public final void onStartTrackingTouch(SeekBar seekBar) {}
	@Override public final void onStopTrackingTouch(SeekBar seekBar) {}

	public final void loadSettings()
	{
		final AirNavigationEnvironment env = AirNavigationEnvironment.getInstance();
		final double runwayLengthFeet = env.getMinimumRunwayLength();

		int sliderValue = 0;
		// Picks the highest step whose length does not exceed the stored value, rounding down.
		// 2200 ft is below 2500 but not below 2000, so it gives slider 3 (2000 ft). Anything under
		// 1000 ft gives step 0, and 10000 ft or more gives step 9.
		if (runwayLengthFeet < runwayLengthsFeet[1])
			sliderValue = 0;
		else if (runwayLengthFeet < runwayLengthsFeet[2])
			sliderValue = 1;
		else if (runwayLengthFeet < runwayLengthsFeet[3])
			sliderValue = 2;
		else if (runwayLengthFeet < runwayLengthsFeet[4])
			sliderValue = 3;
		else if (runwayLengthFeet < runwayLengthsFeet[5])
			sliderValue = 4;
		else if (runwayLengthFeet < runwayLengthsFeet[6])
			sliderValue = 5;
		else if (runwayLengthFeet < runwayLengthsFeet[7])
			sliderValue = 6;
		else if (runwayLengthFeet < runwayLengthsFeet[8])
			sliderValue = 7;
		else if (runwayLengthFeet < runwayLengthsFeet[9])
			sliderValue = 8;
		else
			sliderValue = 9;

		runwayLengthSeekBar.setProgress(sliderValue);
		pavedOnlyCheckBox.setChecked(env.getPavedOnly());
		displayToponymsCheckBox.setChecked(AirNavigationEnvironment.getInstance().isDisplayToponym());

		updateRunwayLengthLabel();
	}

	/**
	 * The progress indexes runwayLengthsFeet directly, so the seek bar position must stay within 0
	 * to 9. A length loaded as 2200 ft comes back as 2000.
	 */
	public final double getSelectedRunwayLength()
	{
		return runwayLengthsFeet[runwayLengthSeekBar.getProgress()];
	}

	public final boolean isPavedOnly()
	{
		return pavedOnlyCheckBox.isChecked();
	}

	CheckedTextView pavedOnlyCheckBox;
	CheckedTextView displayToponymsCheckBox;
	TextView runwayLengthLabel;

	SeekBar runwayLengthSeekBar;

	// Runway lengths in feet; metric units are only for the UI.
	double[] runwayLengthsFeet = {0, 1000, 1500, 2000, 2500, 3000, 4000, 5000, 7000, 10000};
	/**
	 * Holds one label for each nonzero entry of runwayLengthsFeet, in the same order, so its index
	 * is one less than the seek bar position.
	 */
	String [] runwayLengthLabels = {"1000 ft (330 m)", "1500 ft (490 m)", "2000 ft (660 m)", "2500 ft (820 m)", "3000 ft (990 m)", "4000 ft (1320 m)", "5000 ft (1650 m)", "7000 ft (2150 m)", "10000 ft (3050 m)"};
}
