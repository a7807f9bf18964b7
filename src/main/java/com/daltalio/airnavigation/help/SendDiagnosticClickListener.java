/*
 * Click handler for the button in the last help group; each click creates a new DiagnosticFragment
 * and shows it through AirApplication.
 */
package com.daltalio.airnavigation.help;

import android.view.View;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.f.DiagnosticFragment;

final class SendDiagnosticClickListener implements View.OnClickListener
{
	final HelpAdapter adapter;
	
	SendDiagnosticClickListener(HelpAdapter adapter)
	{
		this.adapter = adapter;
	}
	
	@Override
	public final void onClick(View v)
	{
		AirApplication.showFragment(DiagnosticFragment.newInstance());
	}
}
