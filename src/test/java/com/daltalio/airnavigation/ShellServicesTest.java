/*
 * Robolectric tests for the services around the map screen: licence-check callbacks, in-app
 * purchase results kept in shared preferences, and the help dialog that leads to a diagnostic
 * report sent by mail. Each test builds its activity on the device prepared in device(). It then
 * drives public callbacks or clicks and checks toasts, preferences or the intents the activity
 * started.
 */
package com.daltalio.airnavigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.daltalio.airnavigation.f.DiagnosticFragment;
import com.daltalio.airnavigation.help.HelpFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShellServicesTest {

	/**
	 * Runs before each test, so every test builds its activity on a freshly prepared device with
	 * the map screen state set by MapScreenTest's helpers.
	 */
	@Before
	public void device() throws Exception {
		Device.prepare();
		MapScreenTest.seenBefore();
		MapScreenTest.gpsOn();
	}

	@Test
	public void licenceServerRefusalLeavesTheScreenAsWrittenAndErrorsAreShown() {
		MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();
		// The check ran on start; its refusal changes nothing on screen and shows no message.
		assertFalse(activity.isFinishing());
		assertNull(ShadowToast.getLatestToast());

		// The toast is read only after the main looper has idled, so any message posted from the
		// callback has been shown.
		new LicenseCallback(activity).applicationError(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Application error: 3", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Builds a result intent shaped like a billing response: code 0, an empty signature and a JSON
	 * body, e.g. purchase("ch.swiss", 0) carries {"productId":"ch.swiss","purchaseState":0}. The
	 * test below shows states 0 and 2 add the product and state 1 removes it.
	 */
	static Intent purchase(String sku, int state) {
		return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_DATA_SIGNATURE", "")
				.putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + sku + "\",\"purchaseState\":" + state + "}");
	}

	@Test
	public void purchaseResultRecordsOrDropsTheProduct() {
		MapActivity activity = Robolectric.buildActivity(MapActivity.class).setup().get();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

		// Each recorded product is appended to PREF_PURCHASES followed by ", ", so after these two
		// results the value is "ch.swiss, fr.vfr, ".
		activity.onActivityResult(1001, Activity.RESULT_OK, purchase("ch.swiss", 0));
		activity.onActivityResult(1001, Activity.RESULT_OK, purchase("fr.vfr", 2));
		assertEquals("ch.swiss, fr.vfr, ", prefs.getString("PREF_PURCHASES", ""));

		activity.onActivityResult(1001, Activity.RESULT_OK, purchase("ch.swiss", 1));
		assertEquals("fr.vfr, ", prefs.getString("PREF_PURCHASES", ""));

		// A cancelled result is ignored even though its data names a product, so the list stays
		// "fr.vfr, ".
		activity.onActivityResult(1001, Activity.RESULT_CANCELED, purchase("de.ifr", 0));
		assertEquals("fr.vfr, ", prefs.getString("PREF_PURCHASES", ""));

		// dropping a product whose id ends another's keeps the other whole
		activity.onActivityResult(1001, Activity.RESULT_OK, purchase("vfr", 0));
		// After the previous line the value is "fr.vfr, vfr, ". The assertion holds only if
		// removal matches the whole entry "vfr, " and not the tail of "fr.vfr, ".
		activity.onActivityResult(1001, Activity.RESULT_OK, purchase("vfr", 1));
		assertEquals("fr.vfr, ", prefs.getString("PREF_PURCHASES", ""));
	}

	@Test
	public void helpListsTheQuestionsAndOpensTheDiagnosticWhichIsSentByMail() {
		MapTabActivity activity = Robolectric.buildActivity(MapTabActivity.class).setup().get();
		// Idling after switching tabs lets the Conf tab build its views before the link is
		// clicked.
		activity.tabHost.setCurrentTabByTag("Conf");
		shadowOf(Looper.getMainLooper()).idle();

		MapScreenTest.click(activity, R.id.diagnostic_link);
		HelpFragment help = (HelpFragment) MapScreenTest.shownDialog(activity);
		ExpandableListView list = (ExpandableListView) help.u().findViewById(R.id.expandableListView1);
		ExpandableListAdapter faq = list.getExpandableListAdapter();
		// The FAQ has seven groups. Group 3 is the GPS question, and the last group, index 6,
		// holds in its first child the button that opens the diagnostic.
		assertEquals(7, faq.getGroupCount());
		assertEquals("I have no GPS signal.", ((TextView) faq.getGroupView(3, false, null, list).findViewById(R.id.text)).getText());
		assertEquals("Still an issue?", faq.getGroup(6));

		faq.getChildView(6, 0, true, null, list).findViewById(R.id.sendDiagnosticBtn).performClick();
		DiagnosticFragment diagnostic = (DiagnosticFragment) MapScreenTest.shownDialog(activity);
		View report = diagnostic.u();
		String text = ((EditText) report.findViewById(R.id.diagnostic)).getText().toString();
		// The report text is built when the dialog opens and holds the settings, maps, routes and
		// user file sections.
		assertTrue(text, text.contains("\nSettings\nMap background: "));
		assertTrue(text, text.contains("\nMaps\n"));
		assertTrue(text, text.contains("\nRoutes Files:\n"));
		assertTrue(text, text.contains("\nUser file:\n"));

		// With the reason left empty, sending shows a toast and starts no activity.
		report.findViewById(R.id.email).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Please enter a reason", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());

		((EditText) report.findViewById(R.id.reason)).setText("Maps lost");
		report.findViewById(R.id.email).performClick();
		// The started intent carries the mail intent as its EXTRA_INTENT extra. The mail body is
		// the reason, a blank line, then the unchanged report.
		Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Air Navigation Pro Diagnostic", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Maps lost\n\n" + text, mail.getStringExtra(Intent.EXTRA_TEXT));
	}
}
