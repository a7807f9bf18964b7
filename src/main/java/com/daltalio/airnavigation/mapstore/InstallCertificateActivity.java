/*
 * Takes a content URI and reads a file ending in ".bca" into text, which an
 * InstallCertificateThread then checks and installs. Any other file is passed to the next activity
 * that matches the intent. Each outcome is reported through showError, and its dialog finishes the
 * activity when dismissed.
 */
package com.daltalio.airnavigation.mapstore;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;

import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.resourcedialogs.MessageDialogHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class InstallCertificateActivity extends Activity {

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		final Intent intent = getIntent();

		final Uri uriForChart = intent.getData();

		String uriString = uriForChart.getLastPathSegment();

		// Not a certificate: hand it over to the next matching activity.
		if (!uriString.endsWith(".bca")) {
			// If no other activity takes the intent, this one reports the URI and stays open until
			// the dialog is dismissed.
			if (startNextMatchingActivity(intent))
				finish();
			else
				showError("Unknown type from: " + uriForChart);
			return;
		}

		setContentView(R.layout.install_certificate_activity);
		setTitle("Installing certificate");
		StringBuilder builder = new StringBuilder();
		try {
			BufferedReader r = new BufferedReader(new InputStreamReader(
					getContentResolver().openInputStream(uriForChart)));
			String line;
			while ((line = r.readLine()) != null) {
				// Each line is ended with '\n', including the last, so the text always uses '\n'
				// line endings.
				builder.append(line).append('\n');
			}
		} catch (IOException e) {
			showError("Failed parsing file:" + e.toString() + " from: "
					+ uriForChart);
		}
		final ContentResolver resolver = getContentResolver();
		new InstallCertificateThread(this, builder, resolver, uriForChart)
				.start();
	}

	final void showError(String message) {
		final MessageDialogHelper helper = new MessageDialogHelper(
				new FinishCallback(this));
		helper.showMessage(this, message);
	}

	public final void close() {
		finish();
	}

}
