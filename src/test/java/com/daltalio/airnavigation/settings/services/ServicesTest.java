/*
 * Robolectric tests that drive the services screen through its views, each starting from a fresh
 * map activity built by mapScreen. showServices opens the screen as a fragment and returns its
 * view, and fix feeds GPS locations through the shadow LocationManager one second apart. Time
 * moves only when a test idles the main looper, so screen refreshes and posted work run only at
 * those points. The tests check that the account labels follow the credentials held by
 * AirNavigationServices, that login stores or keeps them, that the live tracking box flips
 * FlightTracking.flightTrackingEnabled, and that the tracking prompt and the login gate lead back
 * to the services screen.
 */
package com.daltalio.airnavigation.settings.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.Device;
import com.daltalio.airnavigation.MapActivity;
import com.daltalio.airnavigation.NewProcess;
import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.jniwrapper.AirNavigationServices;
import com.daltalio.airnavigation.jniwrapper.FlightTracking;
import com.daltalio.airnavigation.login.LoginDialogs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
	private MapActivity activity;

	/**
	 * Both static preparation calls run before the activity is built, and setup takes the activity
	 * through its full lifecycle so fragments can be shown on it.
	 */
	@Before
	public void mapScreen() throws Exception {
		Device.prepare();
		NewProcess.start();
		activity = Robolectric.buildActivity(MapActivity.class).setup().get();
	}

	@Test
	public void servicesScreenShowsTheAccountAndRefreshesItEachSecond() {
		View screen = showServices();
		assertEquals("Username: ", text(screen, R.id.username));
		assertEquals("Status: Logged out", text(screen, R.id.status));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.loginButton).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.createAccountButton).getVisibility());
		// logged out, there is nothing to log out from
		assertEquals(View.GONE, screen.findViewById(R.id.logoutButton).getVisibility());

		AirNavigationServices.setUsernameAndPassword("pilot", "secret");
		// Setting the credentials does not change the label by itself; it shows the new username
		// only after one second of main looper time, so the screen reads the account on a timer
		// rather than on each change.
		assertEquals("Username: ", text(screen, R.id.username));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("Username: pilot", text(screen, R.id.username));
	}

	@Test
	public void loginSavesTheCredentialsWhenItClosesAndTheAttemptFails() {
		View screen = showServices();
		screen.findViewById(R.id.loginButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Idling first lets the pending fragment work run, so the login form can be found under
		// the "dialog" tag.
		View login = ((LoginFragment) activity.d().a("dialog")).u();
		((EditText) login.findViewById(R.id.username)).setText("pilot@example.org");
		((EditText) login.findViewById(R.id.password)).setText("secret");
		login.findViewById(R.id.save).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("pilot@example.org", AirNavigationServices.getUsername());
		assertEquals("secret", AirNavigationServices.getPassword());
		// The one-second idle gives the services screen its refresh, and only after that do the
		// stored username and the failure message appear.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// back on the services screen: no server answers, so the user stays logged out
		assertEquals("Username: pilot@example.org", text(screen, R.id.username));
		assertEquals("Status: Logged out", text(screen, R.id.status));
		assertEquals("Login failed: Air Navigation Services unreachable", text(screen, R.id.message));
	}

	@Test
	public void cancelledLoginKeepsTheStoredCredentials() {
		// Credentials stored before the screen opens fill the login form, and cancel must leave
		// them unchanged even after the username field has been edited.
		AirNavigationServices.setUsernameAndPassword("pilot", "secret");
		showServices().findViewById(R.id.loginButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View login = ((LoginFragment) activity.d().a("dialog")).u();
		assertEquals("pilot", ((EditText) login.findViewById(R.id.username)).getText().toString());
		((EditText) login.findViewById(R.id.username)).setText("other");
		login.findViewById(R.id.cancel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("pilot", AirNavigationServices.getUsername());
	}

	@Test
	public void createAccountExplainsWhereToRegister() {
		showServices().findViewById(R.id.createAccountButton).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
		// The message doubles as the assertion text, so a failure prints what the dialog actually
		// said.
		assertTrue(message, message.contains("http://services.flightapp.example"));
	}

	@Test
	public void liveTrackingCheckBoxSwitchesTracking() {
		CheckedTextView box = showServices().findViewById(R.id.liveTrackingService);
		// The starting state is read rather than assumed, so the test holds whichever way the box
		// starts; two clicks must bring both the box and the tracking flag back to it.
		boolean before = box.isChecked();
		box.performClick();
		assertEquals(!before, box.isChecked());
		assertEquals(!before, FlightTracking.flightTrackingEnabled);
		box.performClick();
		assertEquals(before, box.isChecked());
		assertEquals(before, FlightTracking.flightTrackingEnabled);
	}

	@Test
	public void liveTrackingAsksForALoginAfterTenFixesLoggedOut() {
		CheckedTextView box = showServices().findViewById(R.id.liveTrackingService);
		// Tracking has to be on for the prompt, and the click is made only when the box starts
		// unchecked, because clicking a checked box would turn tracking off.
		if (!box.isChecked()) {
			box.performClick();
		}
		assertTrue(FlightTracking.flightTrackingEnabled);
		// Ten logged-out fixes, at latitudes 46.50 to 46.59 in 0.01 steps, must not bring up the
		// prompt; the eleventh, at 46.7, does.
		for (int i = 0; i < 10; i++) {
			fix(46.5 + i * 0.01, 6.6);
		}
		assertNull(visibleTrackingPrompt());
		fix(46.7, 6.6);
		Dialog prompt = visibleTrackingPrompt();
		assertTrue(prompt != null && prompt.isShowing());

		// The prompt's login button closes it and puts the services screen under the "dialog" tag.
		prompt.findViewById(R.id.login).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(prompt.isShowing());
		assertTrue(activity.d().a("dialog") instanceof ServicesFragment);
		// asked once only
		fix(46.8, 6.6);
		// The same prompt stays closed after a later fix, so it is shown only once.
		assertFalse(prompt.isShowing());
	}

	@Test
	public void loginGateOpensTheServicesScreenWhenLoggedOut() {
		boolean[] ran = {false};
		// While logged out the gate must not run the given action; its positive button opens the
		// services screen instead.
		LoginDialogs.showLoginRequired(activity, "Login needed", "No", () -> ran[0] = true, null);
		AlertDialog gate = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(gate.isShowing());
		gate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ran[0]);
		assertTrue(activity.d().a("dialog") instanceof ServicesFragment);
	}

	private Dialog visibleTrackingPrompt() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dialog counts as the tracking prompt only while it is showing and holds the
		// disableFlightTracking view; any other latest dialog, or a closed prompt, yields null.
		return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.disableFlightTracking) != null ? dialog : null;
	}

	private View showServices() {
		AirApplication.showFragment(ServicesFragment.newInstance());
		shadowOf(Looper.getMainLooper()).idle();
		return ((ServicesFragment) activity.d().a("dialog")).u();
	}

	private void fix(double lat, double lon) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setTime(System.currentTimeMillis());
		// Each fix first advances the clock one second, so the fixes arrive spaced in time, and
		// the idle after simulateLocation runs whatever the delivery posted to the main looper.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
