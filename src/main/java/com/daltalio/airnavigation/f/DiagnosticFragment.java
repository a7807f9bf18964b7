/*
 * Dialog fragment that gathers a plain-text diagnostic report into an editable field and lets the
 * user mail it with a typed reason. onCreateView builds the view and report once and caches them
 * in contentView; later calls only detach the cached view from an old parent and return it. The
 * report joins SystemInfo, StorageInfo and CacheInfo output, map settings from shared preferences,
 * and MapStoreReport sections together with native environment values and the route list. The
 * email button refuses to send while the reason is empty.
 */
package com.daltalio.airnavigation.f;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.jniwrapper.AirNavigationEnvironment;
import com.daltalio.airnavigation.jniwrapper.RouteManager;
import com.daltalio.airnavigation.ui.DialogFragmentBase;

import java.io.File;

/** Fragment showing diagnostic information that can be sent by mail */
public final class DiagnosticFragment extends DialogFragmentBase
{
	/** The {@link EditText} object where the user can put in information as free text */
	EditText reasonView;
	/**
	 * Holds the generated report; its text is read when the email button is clicked, so any edits
	 * the user makes are sent.
	 */
	EditText diagnosticView;	
	
	public DiagnosticFragment ()
	{
		
	}
	
	public static DiagnosticFragment newInstance ()
	{
		DiagnosticFragment df = new DiagnosticFragment ();
		// The factory hides the back button before the fragment is shown.
		df.hideBackButton();
		return df;
	}
	
	/**
	 * Keeps the base class setup, then passes false to setCloseHidden.
	 */
	@Override
	public void d(Bundle savedInstanceState) 
	{
		super.d(savedInstanceState);
		setCloseHidden (false);					
	}

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// The report is built only when the view is first created; recreating the view of the same
		// instance reuses the text already built.
		if (contentView != null)
		{
			ViewGroup parent = (ViewGroup) contentView.getParent();
			// A view can have only one parent, so it is taken off the old one before the new
			// container attaches it.
			if (parent != container && parent != null)
			{
				parent.removeView(contentView);
			}
		}
		else
		{
			contentView = inflater.inflate (R.layout.diagnostic, container, false);
			
			reasonView = (EditText)contentView.findViewById(R.id.reason);
			diagnosticView = (EditText)contentView.findViewById(R.id.diagnostic);					
			
			// The order of these appends fixes the order of the sections in the mailed text.
			diagnosticView.append(new SystemInfo ().buildSystemReport (getActivity()));
			diagnosticView.append(new StorageInfo ().toString());
			diagnosticView.append(new CacheInfo (getActivity().getExternalCacheDir()).toString ());			
			diagnosticView.append("\nSettings\n");			
			
			// map background
			new SettingsReport ();
			// Mode 0 is private mode; both flags default to true when a key has never been stored.
			SharedPreferences mapSettings = getActivity().getApplicationContext().getSharedPreferences("MapSettings", 0);
			boolean showMap = true;
			boolean showElevation = true;
			
			if (mapSettings != null)
			{
				showMap = mapSettings.getBoolean ("ShowMap", true);
				showElevation = mapSettings.getBoolean ("ShowElevationGraph", true);
			}
			
			// yesNo is the static helper inherited from Report.
			diagnosticView.append(String.format("Map background: %s\n", SettingsReport.yesNo (showMap))
					+ String.format("Elevation Graph: %s\n", SettingsReport.yesNo (showElevation)));
			diagnosticView.append("\nMaps\n");			
			
			new MapStoreReport ();
			FragmentActivity activity = getActivity();
			// The map sections are collected in a separate builder and added to the view in one
			// append at the end.
			StringBuilder sb = new StringBuilder ();
			MapStoreReport.appendResources(activity, sb);
			
			AirNavigationEnvironment env = AirNavigationEnvironment.getInstance();
			String mapName = env.getMaps ();
			sb.append("Maps:\n");
			sb.append(mapName);
			sb.append("\n");	
			
			sb.append("AirspaceMask:\n");			
			// Masks are printed in hexadecimal, e.g. 31 appears as 0x1f.
			sb.append(String.format("0x%x", env.getAirspaceMask()));		
			sb.append("\nWaypointMask:\n");		
			sb.append(String.format("0x%x", env.getWaypointMask()));		
			
			MapStoreReport.appendBundleFiles(sb);
			MapStoreReport.appendElevationFiles(sb);
				
			sb.append("\nRoutes Files:\n"); 			
			String routesString = RouteManager.getRoutes ();
			// Percent escapes in the route list are decoded, so %20 shows as a space.
			sb.append(Uri.decode(routesString));
			
			MapStoreReport.appendCertificates (sb);			
			   		
			// append user file
			sb.append("\nUser file:\n");  			
			File preferenceFolder = AirApplication.getMapStoreManager().getMapDir("preferences");			
			// If the file is missing, appendFileContents prints a stack trace and this section
			// stays empty.
			MapStoreReport.appendFileContents(new File (preferenceFolder, "userDefault.txt"), sb);
			diagnosticView.append(sb.toString ());
			
			Button btnEmail = (Button)contentView.findViewById(R.id.email);
			btnEmail.setOnClickListener(new View.OnClickListener()
            {							
                @Override
                public void onClick (View v) 
                { 			
                	String reason = reasonView.getText().toString();
        		
        					// An empty reason only shows a toast; no intent is created.
        					if (reason.length () == 0)
        					{
        						AirApplication.showToast("Please enter a reason", Toast.LENGTH_LONG);
        					}
        					else
        					{
        						// send the mail
        						Intent intent = new Intent (Intent.ACTION_SEND);
        						intent.setType("plain/text");
        						intent.putExtra (Intent.EXTRA_EMAIL, new String [] { "support@vendor.example","support@partner.example"});
        						intent.putExtra (Intent.EXTRA_SUBJECT, "Air Navigation Pro Diagnostic");
        						// The body is the reason, a blank line, then the report text as it
        						// stands at click time.
        						intent.putExtra (Intent.EXTRA_TEXT, reason + "\n\n" + diagnosticView.getText().toString());
        						DiagnosticFragment.this.getActivity().startActivity(Intent.createChooser (intent, "Send diagnostic mail for Air Navigation Pro"));
        					}
                }
            });				
					
			// The title is set only on first creation, together with the rest of the view.
			setTitle2("Diagnostic");
		}
		return contentView;
	} 
}
