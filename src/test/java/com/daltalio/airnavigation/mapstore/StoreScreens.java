/*
 * Holds the running store server and map activity for one test, plus static helpers that pump the
 * main looper, read and tap list rows, and play the download manager's part. open must run before
 * anything that reads map or the top screen, and close stops the server. waitFor and settle are
 * how the tests let time pass: they idle the main looper and sleep, so background threads and the
 * server can answer.
 */
package com.daltalio.airnavigation.mapstore;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daltalio.airnavigation.Device;
import com.daltalio.airnavigation.MapActivity;
import com.daltalio.airnavigation.mapstore.downloading.MapDownloadReceiver;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import storeserver.StoreServer;

/** The map screen with the local store server, and what a test needs to walk the store's screens. */
final class StoreScreens {
	/**
	 * Catalogue directory, relative to the working directory, that the local store server serves.
	 */
	static final File CATALOGUE = new File("src/test/resources/store");

	StoreServer server;
	MapActivity map;

	void open() throws Exception {
		Device.prepare();
		server = StoreServer.start(CATALOGUE);
		map = Robolectric.buildActivity(MapActivity.class).setup().get();
		// Lets start-up work posted to the main looper run before tests look at the screens.
		settle();
		// Set only once map exists; it is appended to waitFor timeouts and reports the top
		// fragment, all fragments and the list's row count, or -1 with no adapter.
		debugInfo = () -> "top=" + top() + " all=" + map.getFragmentManager().getFragments() + (top() != null && top().u() != null ? " adapter=" + list().getAdapter() + " n=" + (list().getAdapter() == null ? -1 : list().getAdapter().getCount()) : "");
	}

	void close() {
		if (server != null) {
			server.stop();
		}
	}

	/** Runs the main looper until the condition holds (background threads and the server answer meanwhile). */
	static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		// 120 rounds of idle plus a 25 ms sleep give about three seconds of wall time; the
		// condition is checked after each idle, so one already true returns after a single idle.
		for (int i = 0; i < 120; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("timed out waiting for " + what + " " + debug());
	}

	/**
	 * Static so that the static waitFor can report it; it stays empty until open sets it.
	 */
	static java.util.function.Supplier<String> debugInfo = () -> "";
	static String debug() { return debugInfo.get(); }

	static void settle() throws InterruptedException {
		// Four rounds with 20 ms sleeps, about 80 ms, give work posted back from other threads a
		// chance to run; unlike waitFor, it checks nothing.
		for (int i = 0; i < 4; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** The store screen showing on top (the fragment tagged "dialog"). */
	android.support.v4.app.Fragment top() {
		return map.d().a("dialog");
	}

	ListView list() {
		return (ListView) top().u().findViewById(android.R.id.list);
	}

	/** Waits for the top screen to be of the given class and its list to have rows, then lays the list out. */
	ListView listOf(Class<?> screen, int rows) throws InterruptedException {
		waitFor(screen.getSimpleName() + " with " + rows + " rows",
				() -> screen.isInstance(top()) && list().getAdapter() != null && list().getAdapter().getCount() == rows);
		return layout(list());
	}

	/** Lays the list out, as the screen does, so its rows have places. */
	static ListView layout(ListView list) {
		// 480 by 4000 pixels is tall enough for every row these tests use to get a child view.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		return list;
	}

	/** Clicks row i of the top screen's list, as a tap does. */
	void click(int row) throws InterruptedException {
		ListView list = list();
		// getView builds a fresh row view for the click, and the row index doubles as its id.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		settle();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static List<String> texts(ListView list, int id) {
		List<String> texts = new ArrayList<>();
		// Rows are built through getView, so off-screen rows count too and each text comes from
		// the adapter's current data.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts.add(text(list.getAdapter().getView(i, null, list), id));
		}
		return texts;
	}

	/** The requests the download manager holds, by id. */
	static ShadowDownloadManager downloads() {
		// Gives the PendingDownloadManager shadow set up by the test class, holding every enqueued
		// request.
		return shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
	}

	/** The download manager starts download id: running, with its size known and nothing received yet. */
	static void start(long id, long size) {
		ShadowDownloadManager.ShadowRequest request = shadowOf(downloads().getRequest(id));
		request.setStatus(DownloadManager.STATUS_RUNNING);
		request.setTotalSize(size);
		request.setBytesSoFar(0);
	}

	/**
	 * Completes download id as the download manager does: fetches its URL (from the local server),
	 * writes the bytes to its destination, marks it successful and sends DOWNLOAD_COMPLETE to MapDownloadReceiver.
	 */
	static void complete(long id) throws Exception {
		ShadowDownloadManager.ShadowRequest request = shadowOf(downloads().getRequest(id));
		// The destination is the one the app set on the request; its parent folders are made
		// before writing.
		Uri destination = request.getDestination();
		File file = new File(destination.getPath());
		file.getParentFile().mkdirs();
		try (InputStream in = new URL(request.getUri().toString()).openStream();
				FileOutputStream out = new FileOutputStream(file)) {
			in.transferTo(out);
		}
		// Bytes received are set to the written file's length, so size and progress agree once
		// complete.
		request.setBytesSoFar(file.length());
		request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
		Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
		// The receiver is called directly on the test thread instead of through a broadcast.
		new MapDownloadReceiver().onReceive(RuntimeEnvironment.getApplication(), done);
	}

	static Cursor query(long id) {
		return ((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE))
				.query(new DownloadManager.Query().setFilterById(id));
	}

	static void assertFile(File file) {
		assertTrue(file + " exists", file.isFile());
	}


	/** The visible view under root showing text, or null. */
	static View find(View root, String text) {
		// Searches depth first, so the first match in child order wins.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof android.view.ViewGroup) {
			android.view.ViewGroup group = (android.view.ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
