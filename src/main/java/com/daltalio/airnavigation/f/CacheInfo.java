/*
 * Builds the external-cache section of the diagnostic report: storage state, cache path, and
 * whether the cache folder and its "databases" subfolder exist. Each existence check first calls
 * mkdirs, so producing the report also creates these folders. When the databases folder is
 * present, it writes, reads back and deletes a small test file, and reports yes or no for each
 * step. Stack frames of any exception are added to the text rather than thrown.
 */
package com.daltalio.airnavigation.f;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Scanner;

public final class CacheInfo extends Report
{
	/**
	 * May be null; paths then read "null", statuses read "no", and nothing is created or tested on
	 * disk.
	 */
	File cacheDir;
	
	public CacheInfo (File cacheDir)
	{
		this.cacheDir = cacheDir;
	}
	
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder ();
		sb.append("\nExternal Storage");
		sb.append(String.format("External storage state: %s\n", Environment.getExternalStorageState()));
		sb.append(String.format("External cache path: %s\n", this.cacheDir != null ? this.cacheDir.getAbsolutePath () : "null"));
		String cacheExists = "no";
		
		if (this.cacheDir != null)
		{
			// Because mkdirs runs first, "yes" means the folder exists now or could be created,
			// not that it existed before.
			this.cacheDir.mkdirs ();
			cacheExists = yesNo (this.cacheDir.exists());
		}
		
		sb.append(String.format("External cache exists: %s\n", cacheExists));
		sb.append(String.format("External cache db path: %s\n", databasesPath ()));
		sb.append(String.format("External cache db exists: %s\n", databasesStatus ()));
		sb.append ("\n");
		
		// Calling databasesStatus again repeats mkdirs; the file test runs only when the folder is
		// present afterwards, which also means cacheDir is not null here.
		if ("yes".equals(databasesStatus ()))
		{
			sb.append(testCacheFile ());
		}
		
		return sb.toString();
	}
	
	private String databasesPath ()
	{
		return cacheDir != null ? new File (this.cacheDir, "databases").getAbsolutePath() : "null";		
	}
	
	private String databasesStatus ()
	{		
		if (this.cacheDir != null)
		{
			File f = new File (this.cacheDir, "databases"); 
			f.mkdirs ();
			return yesNo (f.exists());
		}
		else
		{			
			return "no";
		}		
	}	
	
	private String testCacheFile ()
	{
		StringBuilder sb = new StringBuilder ();
		
		File cacheFile = new File (databasesPath(), "test.txt");
		
		// A leftover file is removed so the existence line below reflects this write alone.
		if (cacheFile.exists())
		{
			cacheFile.delete();
		}
		
		try
		{
			FileOutputStream fOut = new FileOutputStream (cacheFile);			
			OutputStreamWriter osw = new OutputStreamWriter (fOut, "UTF-8");
			osw.write("test!");
			osw.close();
		}
		catch (Exception e)
		{
			// A failed write adds only stack frames; the exists, read and delete lines still
			// follow.
			appendStackTrace (e, sb);
		}
		
		sb.append(String.format("Test cache file exists: %s\n", yesNo (cacheFile.exists())));
		
		String test = null;
		
		try
		{
			// A missing file makes FileInputStream throw, so the outer catch records it, test
			// stays null and the read reports "no".
			Scanner sc = new Scanner (new FileInputStream (cacheFile), "UTF-8");
			
			try
			{
				if (sc.hasNextLine())
				{
					test = sc.nextLine();
				}
			}
			catch (Exception readError)
			{
				appendStackTrace (readError, sb);
			}
			finally
			{
				sc.close();
			}			
		}
		catch (Exception fileNotExisting)
		{
			appendStackTrace (fileNotExisting, sb);
		}
		
		// The file holds "test!" with no newline, so nextLine returns the whole content and an
		// exact match means the round trip worked.
		sb.append(String.format("Test cache file read: %s\n", yesNo ("test!".equals(test))));			
		sb.append(String.format("Test cache file delete: %s\n", yesNo (cacheFile.delete())));
		
		return sb.toString();
	}

	/**
	 * Appends each frame's toString back to back; the exception's type and message are not
	 * included.
	 */
	private static void appendStackTrace (Exception e, StringBuilder sb)
	{
		StackTraceElement[] st = e.getStackTrace();
		
		for (StackTraceElement stel : st)
		{
			sb.append (stel.toString());
		}
	}
}
