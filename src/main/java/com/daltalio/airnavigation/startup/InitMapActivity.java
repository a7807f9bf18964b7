package com.daltalio.airnavigation.startup;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.R;

import java.io.File;

public class InitMapActivity extends Activity { 
	File selectedFile;
	static String mapTitle = "Switzerland ICAO 2012";
	static String mapName = "ch.xample.icao_swisstopo.2012.500k.switzerland";
	static String mapFolderName = "ch.xample.icao_swisstopo.2012.500k.switzerland";
	static String mapArchiveName = "ch.xample.icao_swisstopo.2012.500k.switzerland.hpk";
	/**
	 * Starts true and is cleared only when a picked file exists and the copy task is started.
	 */
	static boolean pickerPending = true;
    
	public static boolean isAvailable()
	{
		return true;
	}
	

	@Override
	public void onCreate( final Bundle savedInstanceState ) 
    {		
		super.onCreate(savedInstanceState);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
	    AirApplication.setCurrentActivity(this);
	    
	    setTitle("Init Maps");
	    setContentView(R.layout.init_map_activity);
	    
        Intent selectFileIntent = new Intent();
        selectFileIntent.setAction(Intent.ACTION_PICK);
        // The data URI opens the browser at /mnt, and the type string selects a file-browser app;
        // the extras set its title, colours, font scale and list layout.
        selectFileIntent.setDataAndType(Uri.fromFile(new File("/mnt")), "vnd.android.cursor.dir/lysesoft.andexplorer.file");
        selectFileIntent.putExtra("explorer_title", "Select a file");
        selectFileIntent.putExtra("browser_title_background_color", "440000AA");
        selectFileIntent.putExtra("browser_title_foreground_color", "FFFFFFFF");
        selectFileIntent.putExtra("browser_list_background_color", "00000066");
        selectFileIntent.putExtra("browser_list_fontscale", "120%");
        selectFileIntent.putExtra("browser_list_layout", "2");
        // If no installed activity handles this intent, startActivityForResult throws
        // ActivityNotFoundException; the user is asked to install the browser and the activity
        // finishes.
        try {
			startActivityForResult(selectFileIntent, 0);
        } catch (Exception e) {
        	AirApplication.showToast("Please install AndExplorer", Toast.LENGTH_LONG);
        	finish();
        }
      }

	  @Override
	  protected void onDestroy()
	  {
		  super.onDestroy();
	  }
	  
	  @Override
	  protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	  {
	        if (requestCode == 0) 
	        {
	            if (resultCode == android.app.Activity.RESULT_OK) 
	            { 
	                Uri uri = data.getData();
	                data.getType();
	                if (uri != null) 
	                {	                	
	                    String dataFilePath = uri.toString();
	                    AirApplication.showToast(dataFilePath, 1);

	                    if (dataFilePath.toLowerCase().startsWith("file://"))
	                    {
	                        dataFilePath = dataFilePath.substring(7); // length of "file://";
	                        selectedFile = new File(dataFilePath);
	                    }
	                }
	            }
	        }

	        // Checks selectedFile whatever the request and result codes were; if it is null or the
	        // file does not exist, no task starts.
	        if (selectedFile != null && selectedFile.exists())
	        {
	        	pickerPending = false;
	        	CopyMapTask task = new CopyMapTask(this, this);
	        	task.execute();
	        }
	    }
}
