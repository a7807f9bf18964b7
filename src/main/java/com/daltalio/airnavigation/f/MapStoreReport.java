/*
 * Static helpers that append map-store details to a StringBuilder: one block per row of the bundle
 * provider query, name and size listings of the bundles and elevation folders, certificate files
 * with their contents, and any text file line by line. Each helper keeps going on errors so the
 * report still builds. Missing folders list nothing, and a failed column or file read is printed
 * as a stack trace and skipped.
 */
package com.daltalio.airnavigation.f;

import android.app.Activity;
import android.database.Cursor;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.jniwrapper.AirNavigationEnvironment;
import com.daltalio.airnavigation.mapstore.db.BundleProvider;
import com.daltalio.airnavigation.mapstore.status.ChartDownloadStatus;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashSet;

public final class MapStoreReport extends Report
{
	private final HashSet mapColumns;
	private final HashSet resourceColumns;
	
	public MapStoreReport ()
	{
		mapColumns = new HashSet ();
	
		mapColumns.add("name");
		mapColumns.add("in_use");
		mapColumns.add("key");
		mapColumns.add("status");
		mapColumns.add("path");
		
		resourceColumns = new HashSet ();
		resourceColumns.add("name");
		resourceColumns.add("size");
		resourceColumns.add("key");
		resourceColumns.add("status");
		resourceColumns.add("path");
		resourceColumns.add("parent_key");
		resourceColumns.add("hash");
		resourceColumns.add("download_pat");
		resourceColumns.add("download_id");		
	}

	public static void appendResources(Activity activity, StringBuilder sb) 
	{
		// A null cursor adds nothing, not even a header.
		Cursor cursor = BundleProvider.query(activity.getContentResolver(), null, null);
		
		if (cursor != null)
		{
			try
			{
				// An empty result makes moveToFirst return false, so nothing is appended.
				if (cursor.moveToFirst()) 
				{
					do 
					{
						// Each block is headed by the text in column index 2.
						String resourceKey = cursor.getString (2);
						sb.append(String.format("Resource %s\n", resourceKey));						
												
						// Column i is printed under the name COLUMNS[i], so the labels are right
						// only if the cursor's column order follows that array.
						for (int i = 0; i < BundleProvider.COLUMNS.length; i++)
						{
							String key = BundleProvider.COLUMNS[i];
							
							try 
							{
								// The stored int indexes STATUS_NAMES; an out-of-range value
								// throws, is caught below, and only that line is dropped.
								if ("status".equals(key))	
								{
									sb.append (String.format("\t%s:\t\t\t%s\n", key, ChartDownloadStatus.STATUS_NAMES[cursor.getInt(i)]));
								}
								else
								{
									sb.append (String.format("\t%s:\t\t\t%s\n", key, cursor.getString(i)));
								}
							} 
							catch (Exception e) 
							{
								e.printStackTrace();
							}
						}	
						
						sb.append ("\n");						

					} while (cursor.moveToNext());	
				}
			}
			finally
			{
				// The finally block closes the cursor even if appending throws.
				cursor.close();
			}			
		}
	}

	public static void appendBundleFiles (StringBuilder sb)
	{
		// append HPK files
		File bundles = AirApplication.getMapStoreManager().getMapDir("bundles");
		
		File[] files  = bundles.listFiles();
		if (files == null) files = new File[0];
		
		sb.append("\nHPK Files:\n");
		
		// listFiles returns null when the folder is missing or unreadable, so nothing is listed in
		// that case.
		for (File file : files)
		{
			// Sizes are in bytes, e.g. "a.hpk: 1024".
			sb.append(file.getName() + ": " + file.length());
			sb.append("\n");
		}
	}

	public static void appendElevationFiles (StringBuilder sb)
	{
		// append elevation files
		File elevation = AirApplication.getMapStoreManager().getMapDir("elevation");			
		
		File[] files  = elevation.listFiles();
		if (files == null) files = new File[0];
		
		sb.append("\nElevation Files:\n"); 			
		
		for (File file : files)
		{
			// Same "name: bytes" format as the bundle listing; a missing folder gives just the
			// heading.
			sb.append(file.getName() + ": " + file.length());
			sb.append("\n");
		} 			
	}

	public static void appendCertificates (StringBuilder sb) 
	{
		// append certificate files
   		File certificateFolder = AirNavigationEnvironment.getCertificateDirectory ();			
		File[] files  = certificateFolder.listFiles();
		if (files == null) files = new File[0];
   		
		sb.append("\nCertificates Files:\n"); 		
		
		for (File file : files)
		{
			// Each certificate gets its full path, then name and byte size, then its text.
			sb.append(file.getPath());
			sb.append("\n");			
			sb.append(file.getName() + ": " + file.length());
			sb.append("\n");	
			appendFileContents  (file, sb);
		}
	}

	/**
	 * Reads with the platform default charset; an exception stops reading, but lines already
	 * appended remain.
	 */
	static void appendFileContents(File file, StringBuilder sb) 
	{
		try
		{
			InputStream is = new FileInputStream(file);					 
			
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			
			String line;

			// Every line gets a newline, so a file without a trailing newline still ends with one.
			while ((line = br.readLine()) != null) 
			{
				sb.append(line);
				sb.append ("\n");
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}

}
