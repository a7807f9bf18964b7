/*
 * Entry point for importing a GPX route: depending on the launching intent it either asks another
 * app to pick a file or hands the intent's data URI straight to RouteImportTask. A picked file
 * comes back through onActivityResult, which starts the same task. The task reports through a
 * MessageDialogHelper holding an InstallRouteCallback, whose onDismissed calls closeInstaller. A
 * cancelled or failed pick finishes the activity with no message.
 */
package com.daltalio.airnavigation.route;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.daltalio.airnavigation.R;

/**
 * Activity responsible for loading a GPX route file
 * 1. Take the file from the intent or let the user pick one
 * 2. Parse the XML and copy the file into the app's route dir
 * 3. Show results
 */

public class InstallRouteActivity extends Activity {
    // Identifier for the "Pick GPX file" activity.
    private static final int REQUEST_CODE_PICK_GPX = 1;
    
    // --------------------------------------------------------------------
    // Activity lifecycle
    // --------------------------------------------------------------------


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Records whether any picker launch succeeded; each fallback below runs only while it is
        // still false.
        boolean result = false;
        
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.install_certificate_activity);

        setTitle("Installing Route");
        
        Intent intent = getIntent();
        // Only an intent typed exactly "file/GPX" takes the picker path; any other type, including
        // null, imports the intent's data URI directly.
        if ("file/GPX".equals(intent.getType())) {
            // GPX file import intent.
            try {
                Intent selFileIntent = new Intent(Intent.ACTION_GET_CONTENT);
                selFileIntent.setType("file/");
                startActivityForResult(selFileIntent, REQUEST_CODE_PICK_GPX);
                result = true;
            }
            catch(ActivityNotFoundException e) {
            }
            
            if (!result) {
                try {
                    Intent selFileIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    selFileIntent.setType("file/*");
                    startActivityForResult(selFileIntent, REQUEST_CODE_PICK_GPX);
                    result = true;
                }
                catch(ActivityNotFoundException e) {
                }
            }

            if (!result) {
                try {
                    Intent selFileIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(selFileIntent, REQUEST_CODE_PICK_GPX);
                    result = true;
                }
                catch(ActivityNotFoundException e) {
                }
            }
            
            // Reached only when all three launches failed; finish is not called, so the activity
            // stays open behind the toast.
            if (!result) {
                Toast.makeText(this, "No activity found to pick GPX file", Toast.LENGTH_LONG).show();
            }
        }
        else {
            // The URI is passed unchecked; if it cannot be opened, the task's error dialog reports
            // the exception.
            Uri uri = intent.getData();
            new RouteImportTask(this).execute(new Uri[]{uri});
        }                	
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case REQUEST_CODE_PICK_GPX:
            // A null data intent makes getData throw; the catch simply finishes the activity.
            if (resultCode == RESULT_OK) {
                try {
                    Uri uri = data.getData();
                    new RouteImportTask(this).execute(new Uri[]{uri});
                }
                catch (Exception e) {
                    finish();
                }
            }
            else {
                // A cancelled pick closes the installer without any message.
                finish();
            }
            break;
        }
    }
    
    /**
     * Reached through InstallRouteCallback.onDismissed once the import result dialog goes away.
     */
    public final void closeInstaller(){
    	finish();   	
    }

}
