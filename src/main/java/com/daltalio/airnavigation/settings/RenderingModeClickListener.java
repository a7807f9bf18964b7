/*
 * Handles a pick in the rendering mode dialog. whichButton is taken as the chosen index and is
 * saved as the user default under the given key only if it differs from the mode the dialog opened
 * with. The choice is then shown in the fragment's renderingModeValue text view.
 */
package com.daltalio.airnavigation.settings;

import android.content.DialogInterface;
import android.widget.TextView;

import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.jniwrapper.AirNavigationEnvironment;

final class RenderingModeClickListener implements android.content.DialogInterface.OnClickListener
{

	RenderingModeClickListener(AdvancedSettingsFragment f, int oldMode, String oglKey, String[] values)
	{
		super();
		fragment = f;
		originalMode = oldMode;
		defaultKey = oglKey;
		viewId = R.id.renderingModeValue;
		renderingModeValues = values;
	}


	@Override
	public final void onClick(DialogInterface dialog, int whichButton)
	{
		if (whichButton != originalMode)
			AirNavigationEnvironment.getInstance().oglSetUserDefault(defaultKey, whichButton);

		TextView tv = (TextView) fragment.contentView.findViewById(viewId);
		try
		{
			// An index outside the values array, such as a negative button constant, skips the
			// label update, but the dialog is still dismissed.
			tv.setText(renderingModeValues[whichButton]);
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
		}
		dialog.dismiss();
	}

	private final int originalMode;
	private final String defaultKey;
	private final int viewId;
	private final String[] renderingModeValues;
	final AdvancedSettingsFragment fragment;
}
