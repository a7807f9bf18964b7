/*
 * Checks a certificate from JSON text on a background thread. It rebuilds the bundle named by
 * "key", computes that bundle's signature and compares it with the "cuid" field. Only a match
 * initializes the bundle. Every outcome, success included, is reported through the activity's
 * showError.
 */
package com.daltalio.airnavigation.mapstore;

import android.content.ContentResolver;
import android.net.Uri;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.mapstore.status.Bundle2;

import org.json.JSONException;
import org.json.JSONObject;

final class InstallCertificateThread extends Thread {
	final InstallCertificateActivity activity;
	private final StringBuilder builder;
	private final ContentResolver resolver;
	private final Uri uri;

	InstallCertificateThread(InstallCertificateActivity activity,
			StringBuilder builder, ContentResolver resolver, Uri uri) {
		this.activity = activity;
		this.builder = builder;
		this.resolver = resolver;
		this.uri = uri;
	}

	@Override
	public final void run() {
		JSONObject object;

		try {
			object = new JSONObject(builder.toString());
			Bundle2 bundle;
			try {
				final MapStoreManager mgr = AirApplication.getMapStoreManager();
				bundle = new Bundle2(mgr, null, object.getString("key"));
				String certificateUniqueId = bundle.computeSignature(
						activity.getContentResolver(), "4000-01-01");
				String friendUniqueId = object.getString("cuid");
				// A null signature counts as a mismatch.
				if (certificateUniqueId != null
						&& certificateUniqueId.equals(friendUniqueId)) {
					bundle.initialize();

					// Report back
					activity.showError("Successfully installed certificate for "
							+ bundle.getKey()
							+ ", content: "
							+ builder.toString() + " from: " + uri);

				} else {
					activity.showError("Failed installing certificate, wrong device., content: "
							+ builder.toString() + " from: " + uri);
				}
			} catch (JSONException e) {
				// Reached when "key" or "cuid" is missing. The outer handler below covers text
				// that is not a JSON object at all.
				e.printStackTrace();
				activity.showError("Failed installing certificate:"
						+ e.toString() + ", content: " + builder.toString()
						+ " from: " + uri);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			activity.showError("Failed installing certificate:" + e.toString()
					+ ", content: " + builder.toString() + " from:" + uri);
		}
	}
}
