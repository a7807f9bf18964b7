/*
 * Drives the HSI view toward one target, kept here as a position and an identifier. It also
 * listens to the GPS tracker so that each location update refreshes the HSI and the distance text.
 * The view is inflated once and reused. An HSIListener given before inflation waits in
 * pendingSource until the HSI exists. w() unregisters from the tracker and saves the target and
 * ring angle to the "MapFragment" preferences, and v() restores them and registers again through
 * refresh().
 */
package com.daltalio.airnavigation.hsi;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.map.GeoPoint;
import com.daltalio.airnavigation.tracking.GpsTracker;
import com.daltalio.airnavigation.units.MapViewport;
import com.daltalio.airnavigation.views.HSI;
import com.daltalio.airnavigation.views.HSIListener;

public class HsiFragment extends Fragment implements LocationListener {

	private GpsTracker navigator;

	TextView navText;
	TextView distText;
	MapViewport navData;
	HSI hsi;

	private View view;
	private HSIListener pendingSource = null;
	Dialog dialog = null;

	/**
	 * A longitude of exactly 0 is what v() takes as no target set, and only then does it load the
	 * target from preferences.
	 */
	GeoPoint position = new GeoPoint(0, 0);
	String identifier = "-";

	@Override
	public final void d(Bundle savedInstanceState) {
		super.d(savedInstanceState);
		a(false);
		refresh();
	}

	/**
	 * The listener is kept even when no view exists yet, so onCreateView can attach it to the HSI
	 * it creates.
	 */
	public final void setSource(final HSIListener source) {
		pendingSource = source;

		if (hsi != null) {
			hsi.setListener(source);
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Reusing the view keeps the HSI and its text fields. The view is first removed from any
		// other parent, because a view can have only one parent.
		if (view != null) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != container && parent != null) {
				parent.removeView(view);
			}
			return view;
		}

		view = inflater.inflate(R.layout.hsi_fragment, container, false);
		navText = (TextView) view.findViewById(R.id.nav);
		distText = (TextView) view.findViewById(R.id.dist);
		navData = AirApplication.getMapViewport();
		hsi = (HSI) view.findViewById(R.id.hsi);

		if (pendingSource != null) {
			hsi.setListener(pendingSource);
		}
		resetDisplay();

		ImageButton settings = (ImageButton) view.findViewById(R.id.hsiOptions);
		settings.setVisibility(View.GONE);

		return view;
	}

	@Override
	public final void w() {
		// Unregistering before recycleBitmaps means the tracker no longer calls onLocationChanged,
		// which updates the HSI, once the bitmaps are gone.
		setNavigator(null);

		hsi.recycleBitmaps();
		SharedPreferences prefs = j().getSharedPreferences(
				"MapFragment", 0);
		SharedPreferences.Editor ed = prefs.edit();

		if (ed != null) {
			// These keys match the ones v() reads, so each stored value returns to the same field.
			ed.putFloat("hsi.lat", (float) position.longitude);
			ed.putFloat("hsi.lon", (float) position.latitude);
			ed.putString("hsi.identifier", identifier);
			hsi.saveRingAngle(ed);
			ed.commit();
		}

		super.w();
	}

	@Override
	public final void v() {
		super.v();
		SharedPreferences prefs = j().getSharedPreferences(
				"MapFragment", 0);

		if (prefs != null) {
			hsi.loadRingAngle(prefs);
			// A target set by setPosition before this call is kept. A fresh fragment at (0, 0)
			// takes the saved values instead.
			if (position.longitude == 0) {
				position.longitude = prefs.getFloat("hsi.lat", 0.0f);
				position.latitude = prefs.getFloat("hsi.lon", 0.0f);
				identifier = prefs.getString("hsi.identifier", "-");
			}
			setPosition(identifier, position.latitude, position.longitude);
		}
		hsi.invalidateCache();
		refresh();
	}

	/**
	 * Synchronized so that two tracker swaps cannot interleave. The new tracker's current point
	 * and declination seed the HSI before the fragment starts listening.
	 */
	private synchronized void setNavigator(final GpsTracker n) {
		if (this.navigator != null) {
			this.navigator.removeListener(this);
		}

		this.navigator = n;

		if (this.navigator != null) {
			hsi.setAircraftPosition(n.currentPoint, n.magneticDeclination);
			this.navigator.addListener(this);
		}
	}

	private void refresh() {
		setNavigator(AirApplication.getGpsTracker());
		updateViews();
	}

	public final void setPosition(String title, double lat, double lon) {
		position.longitude = lon;
		position.latitude = lat;
		identifier = title;
		updateViews();
	}

	private void updateViews() {
		if (hsi != null) {
			hsi.setTarget(position.latitude, position.longitude);
			// Without a fix the distance text is left as it was, for example the "-" written by
			// resetDisplay.
			if (AirApplication.getGpsTracker().hasFix) {
				distText.setText(navData.settings.formatDistance(hsi.distance));
			}
		}
		if (navText != null)
			navText.setText(identifier);
	}

	@Override
	public void onLocationChanged(Location location) {
		if (hsi != null) {
			hsi.updateState(navigator);
			if (distText != null) {
				// With the "-" identifier there is no named target, so "-" is shown instead of a
				// distance.
				if (!"-".equals(identifier)) {
					distText.setText(navData.settings.formatDistance(hsi.distance));
				} else {
					distText.setText("-");
				}
			}
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		// The distance text then stays "-" until a later location update, or a fix seen in
		// updateViews, writes a value.
		HSI.tearDown();
		this.resetDisplay();
	}

	private void resetDisplay() {
		distText.setText("-");
	}

	@Override
	public void onProviderEnabled(String provider) {
		HSI.warmUp();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}
}
