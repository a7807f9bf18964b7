/*
 * Tests the preflight briefings screen reached from the map's navaid info dialog. It covers
 * toggling NOTAMs on the map, listing the briefing files stored in the briefings directory,
 * opening one as HTML and sharing it, the login gate before a request, and the request form
 * handing its fields to the engine. Each test starts from a new process state and a new map
 * activity. The engine's briefing calls are recorded in static fields of ShadowBriefings, which
 * the tests read to see what reached the engine.
 */
package com.daltalio.airnavigation.briefing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.Device;
import com.daltalio.airnavigation.MapActivity;
import com.daltalio.airnavigation.NewProcess;
import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.jniwrapper.AirNavigationEnvironment;
import com.daltalio.airnavigation.settings.services.ServicesFragment;
import com.daltalio.airnavigation.ui.MapFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import engine.ShadowBriefings;

@RunWith(RobolectricTestRunner.class)
public class BriefingsTest {
	private MapActivity activity;

	@Before
	public void mapScreen() throws Exception {
		Device.prepare();
		// ShadowBriefings is reset here, so the request counts read below start from that reset in
		// every test.
		NewProcess.start();
		activity = Robolectric.buildActivity(MapActivity.class).setup().get();
	}

	@Test
	public void notamsOnMapToggles() {
		// The click flips the check state whatever it was, so the test compares against the
		// starting value rather than a fixed one.
		CheckedTextView notams = openBriefings().u().findViewById(R.id.showNOTAMS);
		boolean before = notams.isChecked();
		notams.performClick();
		assertEquals(!before, notams.isChecked());
	}

	@Test
	public void storedBriefingsAreListedWithTheirValidityAndOpenAsHtmlToShare() throws Exception {
		// Two well-formed briefings: one valid far ahead, and one whose validity has already
		// ended. Only the first should survive opening the screen.
		store("LSZH.anbr", "2099-12-31T10:00:00UTC", "2100-01-01T10:00:00UTC", "LSZH RWY 16/34 CLOSED");
		File expired = store("LFSB.anbr", "2000-12-31T10:00:00UTC", "2001-01-01T10:00:00UTC", "LFSB ILS 15 U/S");
		// a briefing cut short while it was written is left out of the list
		Files.write(new File(AirNavigationEnvironment.getBriefingsDirectory(activity), "LSGG.anbr").toPath(), "{\"request_date\":17".getBytes(StandardCharsets.UTF_8));

		View screen = openBriefings().u();
		LinearLayout list = screen.findViewById(R.id.storedBriefings);
		// the briefing past its validity is flushed: one row, no separator
		assertEquals(1, list.getChildCount());
		assertFalse(expired.exists());
		View row = list.getChildAt(0);
		assertEquals("LSZH.anbr", text(row, R.id.briefing_name));
		assertEquals(" from \t2099-12-31T10:00:00UTC", text(row, R.id.from));
		assertEquals(" to \t2100-01-01T10:00:00UTC", text(row, R.id.to));
		// The requested line is formatted from request_date, read as seconds since the epoch and
		// shown in UTC to the minute.
		assertEquals("Requested on 2023-11-14 22:13 UTC", text(row, R.id.requested));

		// Tapping the row opens BriefingViewFragment. Its WebView receives the HTML through
		// loadDataWithBaseURL, and that HTML must contain the stored raw NOTAM.
		row.findViewById(R.id.briefingContainer).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		BriefingViewFragment view = (BriefingViewFragment) activity.d().a("dialog");
		WebView web = view.u().findViewById(R.id.webView1);
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("LSZH RWY 16/34 CLOSED"));

		// The Share button is found by its label. The chooser wraps an ACTION_SEND whose stream is
		// a file holding exactly the HTML that was shown.
		find(view.u(), "Share").performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("Air Navigation Pro Briefing valid until 2100-01-01T10:00:00UTC", send.getStringExtra(Intent.EXTRA_SUBJECT));
		File shared = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		assertEquals(html, new String(Files.readAllBytes(shared.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void requestingABriefingNeedsALogin() {
		// Without a login, the request link shows an alert instead of the form.
		openBriefings().u().findViewById(R.id.preflight_request_briefings_link).performClick();
		AlertDialog gate = (AlertDialog) ShadowDialog.getLatestDialog();
		String message = ((TextView) gate.findViewById(android.R.id.message)).getText().toString();
		assertTrue(message, message.startsWith("You are not logged in with Air Navigation Services."));
		gate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// the services screen opens, never the request form
		assertTrue(activity.d().a("dialog") instanceof ServicesFragment);
		assertEquals(0, ShadowBriefings.requests);
	}

	@Test
	public void requestFormIsCheckedThenHandedToTheEngine() throws Exception {
		PreflightBriefingFragment fragment = openForm();
		View form = fragment.u();
		// An empty form shows the missing aerodrome toast and sends nothing to the engine.
		form.findViewById(R.id.save).performClick();
		assertEquals(activity.getString(R.string.text_briefing_aerodrome_missing), toast());
		assertEquals(0, ShadowBriefings.requests);

		// Each area choice sets ShadowBriefings.mode at once: 1 for the visible map area, 0 for
		// aerodromes only.
		form.findViewById(R.id.visibleMapArea).performClick();
		assertEquals(1, ShadowBriefings.mode);
		form.findViewById(R.id.noAreaAerodromesOnly).performClick();
		assertEquals(0, ShadowBriefings.mode);

		((TextView) form.findViewById(R.id.departure).findViewById(R.id.airport)).setText("lszh");
		form.findViewById(R.id.addAerodrome).performClick();
		((TextView) fragment.aerodromeViews.getFirst()).setText("lsgg");
		// Clicking flips SNOWTAM only, so the NOTAM and ASHTAM states are read back from the form
		// below rather than assumed.
		form.findViewById(R.id.snowtamType).performClick();
		((TextView) form.findViewById(R.id.dateFrom)).setText("2030-05-01 08:00 UTC");
		((TextView) form.findViewById(R.id.dateTo)).setText("2030-05-01 12:30 UTC");
		form.findViewById(R.id.save).performClick();

		assertEquals("LSZH", ShadowBriefings.departure);
		assertEquals("", ShadowBriefings.arrival);
		assertEquals(Arrays.asList("LSGG"), ShadowBriefings.alternates);
		boolean notam = ((CheckedTextView) form.findViewById(R.id.notamType)).isChecked();
		boolean ashtam = ((CheckedTextView) form.findViewById(R.id.ashtamType)).isChecked();
		boolean snowtam = ((CheckedTextView) form.findViewById(R.id.snowtamType)).isChecked();
		// The engine receives the types in the order NOTAM, SNOWTAM, ASHTAM.
		assertTrue(Arrays.equals(new boolean[] {notam, snowtam, ashtam}, ShadowBriefings.messageTypes));
		assertTrue(ShadowBriefings.ifr && ShadowBriefings.vfr);
		// Form dates such as 2030-05-01 08:00 UTC are sent with a T separator, seconds added and
		// UTC appended, as in 2030-05-01T08:00:00UTC.
		assertEquals("2030-05-01T08:00:00UTC", ShadowBriefings.validFrom);
		assertEquals("2030-05-01T12:30:00UTC", ShadowBriefings.validTo);
		// the engine has no briefing server: the request fails and the user is told
		for (int i = 0; i < 100 && !"Getting briefing failed".equals(toast()); i++) {
			Thread.sleep(20);
			ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
		}
		assertEquals(1, ShadowBriefings.requests);
		assertEquals("Getting briefing failed", toast());
	}

	/** The tools of the map screen, then their preflight briefings link. */
	private BriefingsFragment openBriefings() {
		// The main looper is idled after each open or click, so the dialog fragment has been shown
		// before it is looked up.
		MapFragment.showNavaidInfo();
		shadowOf(Looper.getMainLooper()).idle();
		((com.daltalio.airnavigation.ui.DialogFragmentBase) activity.d().a("dialog")).u()
				.findViewById(R.id.preflight_briefings_link).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return (BriefingsFragment) activity.d().a("dialog");
	}

	/** The request form, as the briefings screen shows it past the login and subscription checks. */
	private PreflightBriefingFragment openForm() {
		BriefingsFragment briefings = openBriefings();
		PreflightBriefingFragment form = new PreflightBriefingFragment();
		form.target = briefings;
		// The briefings screen is set as the form's target before the form is shown from it.
		AirApplication.showFragmentFrom(briefings, form);
		shadowOf(Looper.getMainLooper()).idle();
		return form;
	}

	/** A briefing the engine stored in Documents/briefings (requested 2023-11-14 22:13 UTC). */
	private File store(String name, String from, String validTo, String notam) throws Exception {
		// The location indicator is the first four characters of the file name, so LSZH.anbr gives
		// LSZH. A name shorter than four characters would throw StringIndexOutOfBoundsException.
		String json = "{\"request_date\":1700000000,\"content\":{\"header\":{\"validFrom\":\"" + from + "\",\"validTo\":\""
				+ validTo + "\"},\"notams\":[{\"location_indicator\":\"" + name.substring(0, 4) + "\",\"raw_notam\":\"" + notam + "\"}]}}";
		File file = new File(AirNavigationEnvironment.getBriefingsDirectory(activity), name);
		Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	/**
	 * Idles first, so a toast posted by the last click is the one returned.
	 */
	private static String toast() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Depth-first search for the first Button whose text equals the label. It returns null when
	 * none matches, so a caller calling performClick would then throw NullPointerException.
	 */
	private static View find(View view, String text) {
		if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
