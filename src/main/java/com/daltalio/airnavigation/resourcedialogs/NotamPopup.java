/*
 * Fills an anchored popup from a NOTAM JSON object with its raw text, location indicator and a
 * validity line; resize then shows it at given coordinates.
 */
package com.daltalio.airnavigation.resourcedialogs;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.widget.TextView;

import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.briefing.PreflightBriefingFragment;
import com.daltalio.airnavigation.popup.AnchoredPopup;

import org.json.JSONException;
import org.json.JSONObject;

public final class NotamPopup {

	AnchoredPopup popup;

	public NotamPopup(Activity activity, JSONObject theNotam) {
		super();
		popup = new AnchoredPopup(activity, R.layout.notam_popup);
		// A missing raw_notam or location_indicator ends the filling here, leaving the validity
		// line empty.
		try {
			((TextView) popup.findView(R.id.notamText)).setText(theNotam.getString("raw_notam"));
			((TextView) popup.findView(R.id.indicator)).setText(theNotam.getString("location_indicator"));
			// Validity errors are swallowed separately, so text and indicator still show when the
			// period fields are missing or not numeric.
			try {
				double begin = Double.parseDouble(theNotam.getString("begin_period"));
				double end = Double.parseDouble(theNotam.getString("end_period"));
				// An end at or past this threshold shows PERM; otherwise times are multiplied by
				// 1000 for formatMillis, and a negative begin, e.g. -1, shows only "Until" and the
				// end.
				if (end >= 64092211200D) {
					((TextView) popup.findView(R.id.validity)).setText("PERM");
				} else {
					if (begin < 0) {
						((TextView) popup.findView(R.id.validity)).setText("Until " + PreflightBriefingFragment.formatMillis(end * 1000));
					} else {
						((TextView) popup.findView(R.id.validity)).setText(PreflightBriefingFragment.formatMillis(begin * 1000) + " - " + PreflightBriefingFragment.formatMillis(end * 1000));
					}
				}
			} catch (Exception e) {
				
			}
		} catch (JSONException e) {e.printStackTrace();}
	}

	/**
	 * Shows the popup anchored to the given view at x, y.
	 */
	public final void resize(GLSurfaceView view, int x, int y) {
		popup.showAt(view, x, y);
	}
}
