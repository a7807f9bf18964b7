/*
 * Turns a download response into a ChartDownloadStatus and starts it, reading path, name, hash and
 * size from fileInfo.
 */
package com.daltalio.airnavigation.ui;

import android.net.Uri;

import com.daltalio.airnavigation.mapstore.downloading.JsonResultListener;
import com.daltalio.airnavigation.mapstore.status.ChartDownloadStatus;

import org.json.JSONException;
import org.json.JSONObject;

final class MapDownloadListener
		  implements JsonResultListener
		{
	final MapFragment outer;

		  MapDownloadListener(MapFragment mapFragment)
		  {
		    outer = mapFragment;
		  }

		  public final void onResponse(JSONObject response, JSONObject fileInfo, String category)
		  {
		    String path;
			try
		    {
		      path = fileInfo.getString("path");
		    }
		    catch (JSONException e)
		    {
		      e.printStackTrace();
		      path = null;
		    }
			String name;
		    try
		    {
		      // Names are URI-decoded, so "A%20B" becomes "A B".
		      name = Uri.decode(fileInfo.getString("name"));
		    }
		    catch (JSONException e)
		    {
		      e.printStackTrace();
		      name = null;
		    }
			String hash;
		    try
		    {
		      hash = fileInfo.getString("hash");
		    }
		    catch (JSONException e)
		    {
		      e.printStackTrace();
		      hash = null;
		    }
			long size;
		    try
		    {
		      size = fileInfo.getLong("size");
		    }
		    catch (JSONException e)
		    {
		      e.printStackTrace();
		      size = 0L;
		    }
			// Each missing key only prints a trace and falls back to null or 0. Only a missing
			// name or a null category stops the download, so a null path or hash still goes
			// through.
			if ((name == null) || (category == null))
		      return;
		    new ChartDownloadStatus(name, category).startDownload(outer.j(), path, response, hash, size);
		  }
		}
