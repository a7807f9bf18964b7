/*
 * Shows PDF documents bundled as assets. An asset is copied into the app's external "tmp" files
 * folder, and a file URI to that copy is handed to whatever app handles application/pdf.
 */
package com.daltalio.airnavigation.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.Uri;
import android.util.Log;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.ui.DialogFragmentBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class PdfViewer extends DialogFragmentBase
{
	public static void showChangelog()
	{
		showPdf("changelog.pdf");
	}

	/**
	 * name is a file under the asset folder "xample_resources/whatnew.approachchart/". A null copy
	 * path ends the call silently. Any exception, including startActivity finding no PDF viewer,
	 * is caught and reported through AirApplication.showMessage.
	 */
	public static void showPdf(String name)
	{
		try
		{
			String fileName = copyAssetToExternal(AirApplication.getCurrentActivity(), "xample_resources/whatnew.approachchart/" + name);
			if (null != fileName)
			{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(fileName)), "application/pdf");
				AirApplication.getCurrentActivity().startActivity(intent);
			}
		}
		catch (Exception e)
		{  
			e.printStackTrace();
			AirApplication.showMessage("Sorry, the pdf file could not be shown: " + e.toString());
		}		
	}

	// Copies an asset into the external "tmp" folder; returns the copy's path, or null on failure
	private static String copyAssetToExternal(Activity activity, String filename) 
	{
		AssetManager assetManager = activity.getAssets();
		InputStream is = null;
		long assetSize;
		String destName = null;

		try
		{
			is = assetManager.open(filename);
			assetSize = is.available();
			// Only the last path component is kept, so assets with the same file name in different
			// folders share one copy.
			destName = activity.getExternalFilesDir("tmp").getAbsolutePath() + "/" + (new File(filename)).getName();

			File f = new File(destName);
			File dir = f.getParentFile();
			if( ! dir.exists()) {
				dir.mkdirs();
			}
			long destSize = 0;
			if (f.exists())
				destSize = f.length();

			// Only lengths are compared, with available() taken as the asset's size, so an
			// existing copy of equal size is reused without checking its content.
			if (destSize != assetSize)	// skip copying if file is already here
			{
				OutputStream	os = new FileOutputStream(destName);

				byte[] buffer = new byte[1024];
				int read;
				while ((read = is.read(buffer)) !=-1) 
					os.write(buffer, 0, read);

				is.close();
				os.flush();
				os.close();
			}
			else
				is.close();

		} catch (Exception e2)  { 
			// Any failure, including one partway through copying, makes the method return null.
			Log.e("tag", e2.getMessage());
			destName = null;
		}
		return destName;
	}	

}
