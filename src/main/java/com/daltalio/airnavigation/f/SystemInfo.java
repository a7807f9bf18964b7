/*
 * Builds the system section of the report from the given activity: app version, OS release, device
 * ID, brand and model, memory limits, network, Wi-Fi and GPS state, the last GPS fix and screen
 * size and density. Everything runs inside a single try, so the first exception prints a stack
 * trace and returns only the lines gathered up to that point.
 */
package com.daltalio.airnavigation.f;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;

import com.daltalio.airnavigation.AirApplication;

import java.lang.reflect.Method;

/** This class creates an system info report */
@SuppressLint("NewApi")
public final class SystemInfo extends Report
{
	public static String buildSystemReport (Activity activity) 
	{
		StringBuilder sb = new StringBuilder ();
		
		try
		{
			// A missing package throws NameNotFoundException, which ends the report at the outer
			// catch with no lines.
			PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName() , 0);
			
			if (info != null) 
			{
				// For example, "Application version: 1.2, 34".
				sb.append(String.format("Application version: %s, %d\n", info.versionName, info.versionCode));
			}
					
			sb.append(String.format("Android OS: %s\n",  Build.VERSION.RELEASE));
			sb.append(String.format("Device ID: %s\n", Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID)));
			
			sb.append(String.format("Brand / Model: %s / %s\n", Build.BRAND, Build.MODEL));
			// maxMemory is in bytes, so 268435456 becomes 256 MB.
			sb.append(String.format("Runtime memory limit: %d MB\n", Runtime.getRuntime().maxMemory() / (1024 * 1024)));
			ActivityManager ac = (ActivityManager)activity.getSystemService(Activity.ACTIVITY_SERVICE);
			
			if (ac != null)
			{
				sb.append(String.format("class memory limit: %d MB\n", ac.getMemoryClass()));
				
				try
				{
					// getMethod either returns the method or throws; on devices without it, the
					// catch writes "No large class" instead.
					Method m = ac.getClass().getMethod("getLargeMemoryClass");
					
					if (m != null)
					{
						sb.append(String.format("Large class memory limit: %d MB\n", ac.getLargeMemoryClass()));
					}
				}
				catch (Exception ex)
				{
					sb.append(String.format("No large class\n"));
				}
			}
			
			sb.append(String.format("Network Connected: %s\n", AirApplication.isNetworkConnected() ? "true" : "false"));
			ConnectivityManager con  = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
			sb.append(String.format("WIFI ON: %s\n", con.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected() ? "true" : "false"));			
			
			sb.append(String.format("GPS ON: %s\n", AirApplication.isGpsEnabled() ? "true" : "false"));
			
			LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
			
			Location location = null;
			
			if (lm != null)
			{
				// With no GPS fix yet the result is null, and the location line is left out.
				location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			}
		    		    
			if (location != null)
			{
				// Values are cast to float and printed by %f with six decimals.
				sb.append(String.format("Last Location [lat,lon]: %f, %f\n", (float) location.getLatitude(), (float) location.getLongitude()));
			}
				   
			Display display = activity.getWindowManager().getDefaultDisplay();  
			int width = display.getWidth();
			int height = display.getHeight();

			DisplayMetrics metrics = new DisplayMetrics();
			
			display.getMetrics(metrics);

			// For example, "Screen: 1080x1920 at 420.0x420.0", which is the pixel size followed by
			// dots per inch on each axis.
			sb.append(String.format("Screen: %dx%d at %.1fx%.1f\n", width, height, metrics.xdpi, metrics.ydpi));				
		}
		catch (Exception e1) 
		{
			// The partial text built so far is still returned below.
			e1.printStackTrace();
		}		
				
		return sb.toString();
	}		
}
