/*
 * Drives app startup as a sequence of StartupStep states. nextState advances in enum declaration
 * order and setState jumps to a given state; both run the new state at once. Steps that need
 * another activity start it with a request code (1 database copy, 2 expansion download, 3 upgrade,
 * 4 resource copy, 5 file move) and then stop, and onActivityResult picks the next state. onResume
 * starts the chain from INIT and shows the disclaimer again, unless a blocking error dialog has
 * been shown. START_MAP starts DelayedStartThread, and openMapScreen chooses the map activity by
 * screen size and closes this one.
 */
package com.daltalio.airnavigation.startup;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.MapActivity;
import com.daltalio.airnavigation.MapTabActivity;
import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.device.DisclaimerDialog;
import com.daltalio.airnavigation.device.OpenGlConfigDialog;
import com.daltalio.airnavigation.device.ScreenLayout;
import com.daltalio.airnavigation.device.StorageLocation;
import com.daltalio.airnavigation.expansionpack.DownloadExpansionPackActivity;
import com.daltalio.airnavigation.jniwrapper.AirNavigationEnvironment;
import com.daltalio.airnavigation.mapstore.db.MapStoreDatabaseHelper;

public class StartupActivity extends FragmentActivity
{

	public StartupActivity()
	{
	}

	/**
	 * Saved in onSaveInstanceState and restored in onCreate, so a recreated activity resumes at
	 * the same step instead of INIT.
	 */
	StartupStep state = StartupStep.INIT;
	boolean expansionNeeded = true;
	boolean startupAllowed = true;
	boolean resourcesPending = false;
	/**
	 * Set when a blocking dialog follows a failed database copy or expansion download; while it is
	 * set, onResume neither runs setup nor shows the disclaimer.
	 */
	boolean blockingDialogShown = false;
	private Thread initThread = null;
	AlertDialog dialog = null;
	boolean databasesPending = true;
	boolean upgradePending = false;
	
    @Override
    public void onCreate( final Bundle savedInstanceState ) 
    {
    	super.onCreate( savedInstanceState );
    	ScreenLayout.initialize(this);
    	
    	// check for OpenGL
		ActivityManager activityManager = (ActivityManager)  this.getSystemService(Context.ACTIVITY_SERVICE);
		final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
		// reqGlEsVersion holds the major version in its upper 16 bits, so 0x20000 means OpenGL ES
		// 2.0.
		final boolean supportsEs2 = configurationInfo.reqGlEsVersion >= 0x20000;
		if (!supportsEs2) {
			Toast.makeText(this, "Your device does NOT support opengl 2.0", Toast.LENGTH_LONG).show();
			finish();
		}
    	
    	// need for context
    	AirApplication.setCurrentActivity(this);
    
        setContentView( R.layout.init_activity );

        int orientation = getResources().getConfiguration().orientation;
        
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
        	((ImageView)findViewById(R.id.imageView1)).setImageResource(R.drawable.default_portrait);
        } else {
        	((ImageView)findViewById(R.id.imageView1)).setImageResource(R.drawable.default_landscape);
        }
        
    	// The version label is filled from the package info; any lookup failure is ignored and the
    	// label keeps its layout text.
    	try {
    		PackageInfo pi;
    		pi = getPackageManager().getPackageInfo(getPackageName(), 0);
    		if(pi != null) {
        		((TextView) findViewById(R.id.version)).setText(String.format("Version: %s, %d\n",pi.versionName, pi.versionCode));
        	}
       	}
    	catch(Exception e) {
    	}
    	
       	if( savedInstanceState != null && savedInstanceState.containsKey( "STATE_STARTUP_STATE" ) ) {
       		state = (StartupStep) savedInstanceState.getSerializable( "STATE_STARTUP_STATE" );
       	}
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
    	outState.putSerializable( "STATE_STARTUP_STATE", state );
    	super.onSaveInstanceState(outState);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
    	super.onConfigurationChanged(newConfig);
    }

    private void runCurrentState()
	{
		switch (state)
		{
		case INIT:
			nextState();
			break;
		case CHECK_AND_UPGRADE:
			// do upgrade if needed
			if (!upgradePending)
			{
				// open and close the map store database once
				try
				{
					// Opening and closing through the helper happens before the upgrade check; any
					// failure is only printed, and the check still runs.
					MapStoreDatabaseHelper dbMigration = new MapStoreDatabaseHelper(this);
					SQLiteDatabase db = dbMigration.getReadableDatabase();
					if (db != null)
						db.close();
					dbMigration.close();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				
				// While upgradePending is true, entering this state again does nothing; result
				// code 3 moves on to CHECK_AND_COPY_RESOURCES whatever the upgrade returned.
				upgradePending = UpgradingActivity.needsUpgrade(this);
				if (upgradePending)
				{
					Intent intent = new Intent(this, UpgradingActivity.class);
					startActivityForResult(intent, 3);
				}
				else
					nextState();
			}
			break;
		case CHECK_AND_COPY_RESOURCES:
			// Same guard as the upgrade step: while a resource copy is pending, entering this
			// state again does not launch a second copy activity.
			if (!resourcesPending) {
				resourcesPending = XampleResourcesActivity.needsResourceCopy(this);
				if (resourcesPending) {
					Intent intent = new Intent( this, XampleResourcesActivity.class);
					startActivityForResult(intent, 4);
				} else {
					nextState();
				}
			}
			break;
		case ASK_STORAGE_LOCATION:
			// storage location is not asked, go on with the download check
			setState(StartupStep.CHECK_AND_DOWNLOAD_DB);
			break;
		case ACT_ON_STORAGE_CHOICE:
			// If changed -> move all files under the documents path to the AirNavPro folder of the storage location
			if (StorageLocation.isStorageChanged(this))
			{
				XampleMoveFilesActivity.sourcePath = StorageLocation.getDocumentsPath();
				XampleMoveFilesActivity.destinationPath = StorageLocation.getStorageLocation() + "/AirNavPro";
				Intent intent = new Intent(this, XampleMoveFilesActivity.class);
				startActivityForResult(intent, 5);
			}
			else
				nextState();
			break;
		case CHECK_AND_DOWNLOAD_DB:
			expansionNeeded = !DownloadExpansionPackActivity.hasExpansionFiles(this);
			if (expansionNeeded) {
				Intent intent = new Intent( this, DownloadExpansionPackActivity.class);
				startActivityForResult(intent, 2);
			} else {
				nextState();
			}
			break;
		case CHECK_AND_COPY_DB:
			// The result handler for request 1 checks again and either stops with an error dialog
			// or prepares the databases.
			databasesPending = InitDatabaseActivity.anyDatabaseMissing(getApplicationContext());
			if (databasesPending) {
				Intent intent = new Intent( this, InitDatabaseActivity.class);
				startActivityForResult(intent, 1);
			} else {
				nextState();
			}
			break;
		case ASK_CONFIGURATION:
			OpenGlConfigDialog.showOpenGlConfigDialog(this);
			break;
		case CHECK_DISCLAIMER:
			// With no stored value, the default true advances to the following step; an explicit
			// false jumps straight to START_MAP.
			SharedPreferences settings = getSharedPreferences("settings", Context.MODE_PRIVATE);
			if(settings.getBoolean("disclaimer", true)) {
				nextState();
			} else {
				setState(StartupStep.START_MAP);
			}
			break;
		case SHOW_DISCLAIMER:
			DisclaimerDialog.showDisclaimer(this);
			break;
		case START_MAP:			
			// The thread is started, and the state moves past START_MAP at once without waiting
			// for it.
			initThread = new DelayedStartThread(this);
			initThread.start();			
			nextState();
			break;
		case END:
			break;
		}
	}
	
	public final void nextState() 
    {
    	if( state != StartupStep.END) {
    		// Moves to the enum constant declared after the current one, so the declaration order
    		// of StartupStep is the startup order; at END calls are ignored.
    		state = StartupStep.values()[ state.ordinal()+1 ];
    		runCurrentState();
    	}
    }
	
    private void setState( StartupStep step) {
		state = step;
		runCurrentState();
	}
	
    final void openMapScreen() 
    {
    	Class<?> targetActivityClass;

    	// start tabview for small screens and traditional layout for big devices
    	switch( ScreenLayout.getScreenSize(this) ) {
    	case SMALL:
    		android.util.Log.d("TRACE", "screen size is treated as SMALL");
    		targetActivityClass = MapTabActivity.class;
    		break;
    	case MEDIUM:
    		android.util.Log.d("TRACE", "screen size is treated as MEDIUM");
    		SharedPreferences prefs = this.getSharedPreferences("settings", Context.MODE_PRIVATE);
    		boolean tabbedModePrefered = prefs!=null? prefs.getBoolean("appLayoutMode", true) : true;
    		// show MapTabActivity or MapActivity
    		if( tabbedModePrefered )
    			targetActivityClass =  MapTabActivity.class;
    		else
    			targetActivityClass =  MapActivity.class;
    		break;
    	case LARGE:
    		android.util.Log.d("TRACE", "screen size is treated as LARGE");
    	default:
    		android.util.Log.d("TRACE", "screen size is treated as LARGE(DEFAULT)");
    		// show MapActivity
    		targetActivityClass = MapActivity.class;
    		break;
    	}
    	Intent intent = new Intent( this, targetActivityClass);
    	startActivity(intent);

     	// Finishing here removes the startup screen, so Back from the map does not return to it.
     	finish();
    }
    
  @Override
  protected void onPause()
  {
	  super.onPause();
	  // don't wait for thread
	  if (dialog != null && dialog.isShowing()) {
		  dialog.dismiss();
		  dialog = null;
	  }
	  // Dropping the reference does not stop the thread; it keeps running after the pause.
	  initThread = null;
  }

  @Override
  protected void onResume()
  {
	  if (!blockingDialogShown) 
	  {
		  AirNavigationEnvironment.getInstance().setupDisplay(this);
		  AirNavigationEnvironment.initBaseUrl();
		  
		  // Only INIT starts the chain here; in other states the code is waiting for a result or a
		  // dialog, except SHOW_DISCLAIMER, whose dialog is shown again after resume.
		  if (state == StartupStep.INIT)
			  nextState();
		  else if (state == StartupStep.SHOW_DISCLAIMER) {
			  DisclaimerDialog.showDisclaimer(this);
		  }
	  }
	  super.onResume();
  }

	@Override
	protected void onActivityResult( final int requestCode, final int resultCode, final Intent data )
	{
		switch (requestCode)
		{
		case 1:
			// Checked again because InitDatabaseActivity can finish with databases still missing;
			// in that case a dialog that cannot be cancelled is shown and its dismissal goes to
			// FinishOnDismissListener.
			if (InitDatabaseActivity.anyDatabaseMissing(getApplicationContext())) 
			{
				blockingDialogShown = true;
				AlertDialog.Builder dlg = new AlertDialog.Builder(this);
				dlg.setMessage("Sorry, there is not enough storage space to setup the databases.").setCancelable(false).setPositiveButton("Ok", null);
				AlertDialog alert = dlg.create();
				alert.show();
				
				alert.setOnDismissListener(new FinishOnDismissListener(this));
			}
			else 
			{
				InitDatabaseActivity.prepareDatabases(this.getApplicationContext());
				setState(StartupStep.ASK_CONFIGURATION);
			}
			break;
		case 2: // expansion loader
			// check result
			if (!DownloadExpansionPackActivity.downloadSucceeded) 
			{
				blockingDialogShown = true;
				AlertDialog.Builder dlg = new AlertDialog.Builder(this);
				dlg.setMessage("This software needs to download extra files.\n Do you want to download them now?")
						.setCancelable(false)
						.setNegativeButton("Exit", new FinishOnClickListener(this))
						.setPositiveButton("Download", new RetryOnClickListener(this));
				AlertDialog alert = dlg.create();
				alert.show();			
			}
			else
				setState(StartupStep.CHECK_AND_COPY_DB);
			
			break;
		case 3: // upgrading activity
			setState(StartupStep.CHECK_AND_COPY_RESOURCES);
			break;
		case 4: // xample resource activity
			// resourcesPending is cleared only on success; either way startup goes on through
			// ASK_STORAGE_LOCATION, which jumps to CHECK_AND_DOWNLOAD_DB.
			boolean success = XampleResourcesActivity.copyDone;
			if (success) 
				resourcesPending = false;
			
			setState(StartupStep.ASK_STORAGE_LOCATION);
			break;
		case 5:
			// ignore failure of moving files
			setState(StartupStep.CHECK_AND_DOWNLOAD_DB);
			break;
		}
	}

	final void startExpansionDownload() {
		Intent intent = new Intent( this, DownloadExpansionPackActivity.class);
		startActivityForResult(intent, 2);
	}
}
