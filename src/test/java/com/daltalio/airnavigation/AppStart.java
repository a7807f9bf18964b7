/*
 * Drives the app screen by screen with no user. launch builds and prints an activity, and follow
 * polls it for toasts, started activities and dialogs, recursing into each new activity with a
 * deeper indent. The positive button of each AlertDialog is pressed, and results of activities
 * started for a result are handed back to their caller. toastsShown is shared across all nesting
 * levels, so each toast is printed once.
 */
package com.daltalio.airnavigation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.daltalio.airnavigation.startup.StartupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command: launches the app under Robolectric as a device does (the manifest's
 * application, then the launcher StartupActivity), follows every activity it starts and every dialog
 * it shows, and prints which screen is showing with its visible texts. Run with
 * {@code mvn -q test -Dtest=AppStart}; it is not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		// Prepared before launch, so the startup activity runs with the GL configuration, mounted
		// storage and expansion file already in place.
		Device.prepare();
		follow(launch(new Intent(RuntimeEnvironment.getApplication(), StartupActivity.class), 0), 0, false);
	}

	/**
	 * Follows what the activity starts and shows. One started for a result is followed until it
	 * finishes; otherwise it returns once the activity is finished or stays as it is.
	 */
	static void follow(Activity activity, int depth, boolean forAResult) throws Exception {
		ShadowActivity shadow = shadowOf(activity);
		Dialog answered = null;
		// Caps the loop at 1200 rounds. Each round takes about 100 ms in settle plus up to 50 ms
		// of sleep, so a screen waiting for a result is watched for roughly three minutes at most.
		for (int round = 0; round < 1200; round++) {
			settle();
			List<Toast> toasts = shadowOf(activity.getApplication()).getShownToasts();
			for (; toastsShown < toasts.size(); toastsShown++) {
				System.out.println(indent(depth) + "toast: " + ShadowToast.getTextOfLatestToast());
			}
			// every start is listed in both places; a plain startActivity has request code -1
			ShadowActivity.IntentForResult forResult = shadow.getNextStartedActivityForResult();
			Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
			// Request code -1 marks a plain start, so only real result requests are followed here.
			// The child is watched until it finishes, and its result code and intent are then
			// delivered to this activity.
			if (forResult != null && forResult.requestCode >= 0) {
				Activity child = launch(forResult.intent, depth + 1);
				follow(child, depth + 1, true);
				ShadowActivity child_ = shadowOf(child);
				shadow.receiveResult(forResult.intent, child_.getResultCode(), child_.getResultIntent());
				continue;
			}
			if (started != null) {
				Activity next = launch(started, depth);
				// A finishing parent is replaced by the new screen at the same depth and is no
				// longer watched. Otherwise the new screen nests one level deeper, and this one is
				// polled again after it returns.
				if (activity.isFinishing()) {
					follow(next, depth, false);
					return;
				}
				follow(next, depth + 1, false);
				continue;
			}
			Dialog dialog = ShadowDialog.getLatestDialog();
			// answered keeps the same showing dialog from being printed and clicked again on every
			// round. A dialog that is not an AlertDialog is only printed.
			if (dialog != null && dialog.isShowing() && dialog != answered) {
				print(depth, "dialog", dialog.getWindow().getDecorView());
				answered = dialog;
				if (dialog instanceof AlertDialog) {
					((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
				}
				continue;
			}
			if (activity.isFinishing()) {
				return;
			}
			// Twenty quiet rounds end the watch of an ordinary screen. One started for a result is
			// watched until it finishes or the rounds run out.
			if (round > 20 && !forAResult) {
				return; // the screen stays as it is
			}
			Thread.sleep(50);
		}
	}

	static int toastsShown = 0;

	static Activity launch(Intent intent, int depth) throws Exception {
		// Needs an explicit component: the class is loaded by name and must extend Activity, or
		// asSubclass throws ClassCastException.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		System.out.println(indent(depth) + "starts " + type.getSimpleName());
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		print(depth, type.getSimpleName(), activity.getWindow().getDecorView());
		return activity;
	}

	static void settle() throws InterruptedException {
		// Idling five times with short sleeps gives work posted from other threads a chance to
		// reach the main looper and run.
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	static void print(int depth, String title, View root) {
		List<String> texts = new ArrayList<>();
		collect(root, texts);
		System.out.println(indent(depth) + "showing " + title + ": " + texts);
	}

	static void collect(View view, List<String> texts) {
		// An invisible or gone view hides its whole subtree from the listing.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are left out; the rest are trimmed and listed in depth-first view order.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString().trim());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	static String indent(int depth) {
		return "  ".repeat(depth);
	}
}
