/*
 * Keeps the installed version code in the private "application" preferences. When no code is
 * stored yet, it first deletes and recreates every ".bce" certificate. Otherwise it rewrites the
 * stored code only when the installed one differs.
 */
package com.daltalio.airnavigation.upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.daltalio.airnavigation.jniwrapper.AirNavigationEnvironment;

import java.io.File;

/**
 * Handles upgrades taking place on the application version.
 *
 */
public final class VersionUpgrader
{
    public static void checkVersion(Activity context)
    {
        try {
            SharedPreferences preferences = context.getSharedPreferences("application", Context.MODE_PRIVATE);
        
        int lastVersionCode = preferences.getInt("applicationVersion", 0);
        // Zero is the default from getInt, so it marks that no version has been saved yet.
        if (lastVersionCode == 0)
        {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                context.getPackageName(), 0);
            // regenerate the certificates
            File certPath = AirNavigationEnvironment.getCertificateDirectory();
            File[] certificates = certPath.listFiles(new CertificateFilter());
            for (File cert : certificates)
            {
                cert.delete();
                // Each certificate is recreated under its file name without ".bce", so "maps.bce"
                // gives bundle name "maps".
                AirNavigationEnvironment.getInstance().createCertificateForBundle(cert.getName().replace(".bce", ""));
            }

            // Saved only after all certificates are redone; an exception before this skips the
            // save, so the next call regenerates them again.
            preferences.edit().putInt("applicationVersion", packageInfo.versionCode).commit();
        }
        else
        {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                context.getPackageName(), 0);
            if (packageInfo.versionCode != lastVersionCode)
            {
                // save the current version code
                preferences.edit().putInt("applicationVersion", packageInfo.versionCode).commit();
            }
        }
        }catch (Exception e){}
    }
}
