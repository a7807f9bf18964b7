/*
 * Shares the briefing. It builds an ACTION_SEND intent whose subject and text carry the validity
 * end, writes the HTML to a temp file named after that same value, attaches the file's Uri, and
 * passes a chooser intent to the owner's a(...).
 */
package com.daltalio.airnavigation.briefing;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.daltalio.airnavigation.jniwrapper.AirNavigationEnvironment;
import com.daltalio.airnavigation.jniwrapper.Briefings;

import java.io.File;
import java.io.FileOutputStream;

final class ShareBriefingListener implements View.OnClickListener {

	final BriefingViewFragment owner;

	ShareBriefingListener(BriefingViewFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("plain/text");
		final String validTo = Briefings.getValidTo();
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Air Navigation Pro Briefing valid until " + validTo);
		sendIntent.putExtra(Intent.EXTRA_TEXT, "Briefing valid until " + validTo + " sent from Air Navigation Pro Android");
		// The file name comes from Briefings.getValidTo(), so briefings with the same validity end
		// write to the same file.
		final File destination = new File(AirNavigationEnvironment.getTmpDirectory(owner.j()), "briefing." + validTo + ".html");
		try {
			FileOutputStream fos = new FileOutputStream(destination);
			// getBytes() with no argument encodes with the platform default charset.
			fos.write(owner.content.getBytes());
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(destination));

		owner.a(Intent.createChooser(sendIntent, "Send diagnostic mail for Air Navigation Pro"));
	}

}
