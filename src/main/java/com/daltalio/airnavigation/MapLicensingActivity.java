/*
 * Runs an Android license check for every activity built on it. onCreate builds a LicenseChecker
 * with a server-managed policy whose stored data is protected with AES, keyed by the salt, the
 * package name and the device ID. onStart begins a check each time the activity becomes visible,
 * results arrive in LicenseCallback, and onDestroy releases the checker.
 */
package com.daltalio.airnavigation;

import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;

public class MapLicensingActivity extends FragmentActivity {

	@Override
	protected void onStop() {
		super.onStop();
	}

	// Generate 20 random bytes, and put them here.
    private static final byte[] obfuscationSalt =
            new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0,
                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

    private LicenseCheckerCallback licenseCallback;
    private LicenseChecker licenseChecker;
    // A handler on the UI thread.
    Handler uiHandler;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/* Initialize the member to a Handler that is going to execute on
         * the UI thread */
        uiHandler = new Handler();
 

        // The device ID ties the policy's stored data to this device.
        String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
 
        // Library calls this when it's done.
        licenseCallback = new LicenseCallback(this);
        
        // Construct the LicenseChecker with a policy.
        AESObfuscator aesObfuscator = new AESObfuscator(
        		obfuscationSalt, getPackageName(), deviceId);
        
        // The policy decides allow or deny from server responses and keeps them in storage
        // protected by the AES helper built above.
        ServerManagedPolicy policy = new ServerManagedPolicy(this, aesObfuscator); 
        licenseChecker = new LicenseChecker(this, policy, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
	}

	@Override
	protected void onStart() {
		super.onStart();
        setProgressBarIndeterminateVisibility(true);
        // Runs on every onStart, so each return to the foreground triggers a new check. The
        // progress indicator is shown before the check starts.
        licenseChecker.checkAccess(licenseCallback);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Called after the parent destroy, and releases the checker that onCreate created.
		licenseChecker.onDestroy();
	}
}
