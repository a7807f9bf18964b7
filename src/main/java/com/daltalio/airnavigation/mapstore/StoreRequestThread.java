package com.daltalio.airnavigation.mapstore;

import android.widget.Toast;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.mapstore.downloading.EpkFileListListener;

import java.io.IOException;
import java.net.URI;
import java.util.Timer;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;

/**
 * A thread which is used to contact the map store in the background
 */
public final class StoreRequestThread extends Thread {
/**
 * The url to contact
 */
String url;
/**
 * The listener that will receive the list of epk
 */
EpkFileListListener listener;

/**
 * The number of seconds to wait before timing out
 */
private final int timeoutSeconds = 13;

/**
 * Whether the request could not be processed by the store server on time
 */
boolean timedOut = false;

/**
 * Whether the request was processed by the store server
 */
boolean finished = false;

/**
 * Constructor 
 * @param url the url to contact
 * @param listener the listener that will receive the list of epk 
 */
public StoreRequestThread(String url, EpkFileListListener listener) {
	super();
	this.url = url;
	this.listener = listener;
}

/**
 * The HTTP request to cancel in case of timeout
 */
HttpGet request = null;

@Override
public void run() {
	// The timer is started before the request exists; if it fires first, request is still null and
	// TimeoutTask does nothing.
	new Timer().schedule(new TimeoutTask(this), timeoutSeconds * 1000);
	try {
		URI uri = new URI(url);

		HttpClient httpClient = new DefaultHttpClient();
		request = new HttpGet();
		request.setURI(uri);
		ResponseHandler<String> responseHandler = new BasicResponseHandler();
		String response = null;
		try {
			response = httpClient.execute(request, responseHandler);
		} catch (IOException e) {
			// An IOException caused by the timeout abort is expected, so only the timeout message
			// below is shown.
			if (!timedOut) {
				AirApplication.showMessage("IOException: " + e.toString());
				e.printStackTrace();
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// Set before the timeout check so a late TimeoutTask cannot abort a request that has
		// already finished.
		finished = true;
		if (timedOut) {
			AirApplication.showToast("Timeout when contacting the store, please retry", Toast.LENGTH_LONG);
			if (listener != null) {
				listener.onFileList(null);
			}
			return;
		}
		JSONArray result = null;
		if (response != null) {
			// A body that is not a JSON array throws here and ends in the outer catch.
			result = new JSONArray(response);
		}
		// A null result means no response body was received.
		if (listener != null) {
			listener.onFileList(result);
		}
	} catch (Exception e1) {
		e1.printStackTrace();
		// On parse or URI errors the listener gets null, just as for an empty response.
		listener.onFileList(null);
	}
}

}
