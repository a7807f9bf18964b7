/*
 * Drives the map store's screens end to end under Robolectric. Each test opens the map activity
 * with a local store server, walks from the set list into a bundle's file list, then checks what
 * the screens, the bundle table, the download manager and the map engine show. StoreScreens owns
 * the activity and server and supplies looper-pumping waits, row clicks and simulated download
 * progress. PendingDownloadManager keeps enqueued requests pending until a test starts and
 * completes them. Bundle rows are read straight from the provider by key, and their STATUS column
 * is the main progress signal: 1 while downloading, 0 once installed.
 */
package com.daltalio.airnavigation.mapstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.TextView;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.jniwrapper.AirNavigationEnvironment;
import com.daltalio.airnavigation.jniwrapper.AndroidDevice;
import com.daltalio.airnavigation.mapstore.db.BundleColumns;
import com.daltalio.airnavigation.mapstore.db.BundleProvider;

import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.mapstore.downloading.MapDownloadReceiver;
import com.daltalio.airnavigation.mapstore.views.DownloadQueueFragment;
import com.daltalio.airnavigation.mapstore.views.MapDownloaderActivity;
import com.daltalio.airnavigation.mapstore.views.InstalledProductsFragment;
import com.daltalio.airnavigation.mapstore.views.MapStoreFragment;
import com.daltalio.airnavigation.ui.MapFragment;
import com.daltalio.airnavigation.mapstore.views.MapStoreFragment2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Arrays;

/**
 * The shadows entry makes every DownloadManager here a PendingDownloadManager, so new requests
 * report pending and queries return device-like cursors.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PendingDownloadManager.class)
public class MapStoreTest {
	/**
	 * JUnit builds a new test instance per test, so each test gets its own activity and server and
	 * nothing carries over.
	 */
	private final StoreScreens store = new StoreScreens();

	@Before
	public void mapScreen() throws Exception {
		// Starts the local server and builds the map activity; every test relies on map being
		// ready before its first step.
		store.open();
	}

	@After
	public void stopServer() {
		// Runs even when a test fails, so the server never outlives its test; close skips the stop
		// when open failed before the server started.
		store.close();
	}

	/** Opens the store from the map screen, then the set "Switzerland" and the bundle at row. */
	private ListView openBundle(int row, int files) throws Exception {
		store.map.openMapStore();
		// The row counts are the sizes the test catalogue gives: two sets here, and four bundles
		// in the first set.
		store.listOf(MapStoreFragment.class, 2);
		store.click(0);
		store.listOf(MapStoreFragment2.class, 4);
		store.click(row);
		// The set's bundle list and a bundle's file list are both MapStoreFragment2, so the file
		// count passed in is what makes this wait for the file list.
		return store.listOf(MapStoreFragment2.class, files);
	}

	@Test
	public void browseCatalogueSetBundleFiles() throws Exception {
		store.map.openMapStore();
		ListView sets = store.listOf(MapStoreFragment.class, 2);
		assertEquals(Arrays.asList("Switzerland", "France"), StoreScreens.texts(sets, R.id.name));
		// The set row's key text view carries the set's description rather than a key.
		assertEquals("Maps and approach charts of Switzerland", StoreScreens.text(sets.getAdapter().getView(0, null, sets), R.id.key));

		store.click(0);
		ListView bundles = store.listOf(MapStoreFragment2.class, 4);
		assertEquals(Arrays.asList("Switzerland VFR", "Zurich sample", "Geneva sample", "Briefings"), StoreScreens.texts(bundles, R.id.name));

		store.click(1);
		// The header of the file list shows the bundle's product name, while each row's key view
		// shows its install state.
		ListView files = store.listOf(MapStoreFragment2.class, 3);
		assertEquals("Zurich sample", StoreScreens.text(store.top().u(), R.id.productName));
		assertEquals(Arrays.asList("0 kB Zurich area", "0 kB Zurich visual charts", "0 kB Zurich instrument charts"),
				StoreScreens.texts(files, R.id.name));
		assertEquals(Arrays.asList("Not installed", "Not installed", "Not installed"), StoreScreens.texts(files, R.id.key));
	}

	@Test
	public void downloadAndInstallMapFromFreeBundle() throws Exception {
		ListView files = openBundle(1, 3);
		store.click(0);
		// The row exists only once the click has been handled, so null is checked before STATUS is
		// read; STATUS 1 means the request was enqueued.
		StoreScreens.waitFor("the download request", () -> row("lszh_map") != null && (long) row("lszh_map").getAsLong(BundleColumns.STATUS.toString()) == 1);
		// The free bundle's certificate is created at once.
		StoreScreens.waitFor("the free bundle's certificate", () -> AndroidDevice.isCertificateValid("ch.xample.switzerland.zurich"));
		ContentValues row = row("lszh_map");
		// Marks the request running with 66 bytes to come and none received, which is what the row
		// then shows as downloading.
		StoreScreens.start(row.getAsLong(BundleColumns.DOWNLOAD_ID.toString()), 66);
		assertEquals("https://www.mapstore.example/files/lszh_map.hpk", shadowOf(StoreScreens.downloads().getRequest(row.getAsLong(BundleColumns.DOWNLOAD_ID.toString()))).getUri().toString());
		assertEquals("Downloading...", StoreScreens.texts(files, R.id.key).get(0));

		// complete fetches the file from the local server and delivers DOWNLOAD_COMPLETE; the app
		// then installs it and sets STATUS to 0.
		StoreScreens.complete(row.getAsLong(BundleColumns.DOWNLOAD_ID.toString()));
		StoreScreens.waitFor("the installed map", () -> (long) row("lszh_map").getAsLong(BundleColumns.STATUS.toString()) == 0);
		// A .hpk file is placed in the map path, and the row's PATH column records that absolute
		// path.
		File installed = new File(AirNavigationEnvironment.getMapPath(null), "lszh_map.hpk");
		assertEquals(installed.getAbsolutePath(), row("lszh_map").getAsString(BundleColumns.PATH.toString()));
		StoreScreens.assertFile(installed);
		assertEquals("Up to date", StoreScreens.texts(files, R.id.key).get(0));
		// Installing also switches the map on in the engine, reported as the only map with active
		// 1.
		StoreScreens.waitFor("the map shown", () -> "[{\"name\":\"lszh_map\",\"active\":1}]".equals(AirNavigationEnvironment.getInstance().getMaps()));
	}

	@Test
	public void lockedBundleStaysLockedWhenBillingAnswersUnpaid() throws Exception {
		// Bundle 0 has a single file and is locked until bought.
		openBundle(0, 1);
		View page = store.top().u();
		assertEquals("Switzerland VFR", StoreScreens.text(page, R.id.productName));
		assertEquals("Press to buy", StoreScreens.text(page, R.id.information));

		page.findViewById(R.id.productNameWrapper).performClick();
		StoreScreens.settle();
		// With no buy intent from billing, tapping the product name starts no purchase screen and
		// grants no certificate.
		assertNull("no purchase screen without a buy intent", shadowOf(store.map).getNextStartedActivityForResult());
		assertEquals("Press to buy", StoreScreens.text(page, R.id.information));
		assertFalse(AndroidDevice.isCertificateValid("ch.xample.switzerland.vfr"));

		// Tapping a file of a locked bundle only shows a toast: no bundle row and no download
		// request are made.
		store.click(0);
		assertEquals("Please buy the bundle first", ShadowToast.getTextOfLatestToast());
		assertNull(row("switzerland_vfr"));
		assertEquals(0, StoreScreens.downloads().getRequestCount());
	}

	@Test
	public void subscriptionShowsItsDialogInsteadOfBilling() throws Exception {
		// Bundle 3 is a subscription and shows no file rows.
		openBundle(3, 0);
		store.top().u().findViewById(R.id.productNameWrapper).performClick();
		StoreScreens.settle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("This product is a subscription"));
		assertEquals("Local Help", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		StoreScreens.settle();
		// The dialog's positive button opens a local PDF through ACTION_VIEW, and that file must
		// exist on disk.
		Intent help = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, help.getAction());
		assertEquals("application/pdf", help.getType());
		StoreScreens.assertFile(new File(help.getData().getPath()));
		assertEquals("whatsnew_prebriefings.pdf", help.getData().getLastPathSegment());
	}

	/** The download manager runs the download of the file key, once its row says it is downloading. */
	private void download(String key) throws Exception {
		// Waiting for STATUS 1 ensures the row and its DOWNLOAD_ID exist; starting with size 0 and
		// completing at once plays a finished download.
		StoreScreens.waitFor("the download of " + key, () -> row(key) != null && (long) row(key).getAsLong(BundleColumns.STATUS.toString()) == 1);
		long id = row(key).getAsLong(BundleColumns.DOWNLOAD_ID.toString());
		StoreScreens.start(id, 0);
		StoreScreens.complete(id);
	}

	/**
	 * Unboxes STATUS, so a missing row throws NullPointerException and fails the test; callers
	 * make sure the row exists first.
	 */
	private static long status(String key) {
		return row(key).getAsLong(BundleColumns.STATUS.toString());
	}

	@Test
	public void downloadAllAsksFirstAndPlacesFilesByExtension() throws Exception {
		ListView files = openBundle(1, 3);
		View page = store.top().u();
		// This bundle has three files, so tapping the name asks before downloading them all.
		assertEquals("Press to download", StoreScreens.text(page, R.id.information));
		page.findViewById(R.id.productNameWrapper).performClick();
		StoreScreens.settle();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(ask).getMessage().toString().startsWith("Do you want to download all resources?"));
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		// One file a second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
		// After 150 ms only the first request has been made; lszh_vac has no row yet because the
		// next request is still scheduled.
		StoreScreens.waitFor("the first request", () -> row("lszh_map") != null);
		assertNull(row("lszh_vac"));
		// Two more seconds of looper time let the remaining requests be enqueued, so each can then
		// be completed in order.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		for (String key : new String[] {"lszh_map", "lszh_vac", "lszh_iac"}) {
			download(key);
		}
		StoreScreens.waitFor("three installed files", () -> status("lszh_map") == 0 && status("lszh_vac") == 0 && status("lszh_iac") == 0);
		// Files are placed by extension: .hpk in the map path, .apk in the visual approach chart
		// path and .ipk in the instrument approach chart path.
		StoreScreens.assertFile(new File(AirNavigationEnvironment.getMapPath(null), "lszh_map.hpk"));
		StoreScreens.assertFile(new File(AirNavigationEnvironment.getVisualApproachChartsPath(null), "lszh_vac.apk"));
		StoreScreens.assertFile(new File(AirNavigationEnvironment.getInstrumentApproachChartsPath(null), "lszh_iac.ipk"));
		assertEquals(Arrays.asList("Up to date", "Up to date", "Up to date"), StoreScreens.texts(files, R.id.key));
	}

	@Test
	public void wrongHashFailsTheRowAndElevationPackageKeepsItsFileList() throws Exception {
		// Bundle 2 has two files: a map and an elevation package.
		ListView files = openBundle(2, 2);
		// Two files: download all starts without asking.
		store.top().u().findViewById(R.id.productNameWrapper).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		download("lsgg_map");
		download("lsgg_dem");
		// The NOTE column gets the elevation package's file list only after it is installed, so
		// the test waits for it.
		StoreScreens.waitFor("the elevation package's file list", () -> row("lsgg_dem").getAsString(BundleColumns.NOTE.toString()) != null);
		assertEquals(0, status("lsgg_dem"));
		// The .epk goes into a folder of the map path named after the bundle key.
		File epk = new File(new File(AirNavigationEnvironment.getMapPath(null), "ch.xample.switzerland.geneva"), "lsgg_dem.epk");
		StoreScreens.assertFile(epk);
		assertEquals("[{\"filepath\":\"N46E006.hgt\"}]", row("lsgg_dem").getAsString(BundleColumns.NOTE.toString()));

		// The MD5 check of lsgg_map fails here: the app shows a toast and leaves the row at STATUS
		// 3, shown as checking integrity.
		StoreScreens.waitFor("the failed MD5 check", () -> ShadowToast.showedToast("MD5 false"));
		assertEquals(3, status("lsgg_map"));
		assertTrue(StoreScreens.texts(files, R.id.key).get(0).startsWith("Checking integrity"));
		// The check never ends, so the row fails once its time is up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14));
		StoreScreens.texts(files, R.id.key);
		// After 14 more seconds of looper time the row moves to STATUS 4 and shows the expiry
		// text.
		assertEquals(4, status("lsgg_map"));
		assertEquals("CHECK INTEGRITY EXPIRED", StoreScreens.texts(files, R.id.key).get(0));
	}

	@Test
	public void bundleInstalledFromTheStoreIsListedWithItsFile() throws Exception {
		openBundle(1, 3);
		store.click(0);
		download("lszh_map");
		StoreScreens.waitFor("the installed map", () -> status("lszh_map") == 0);
		// Both the installed-products arrow and the all-products arrow must lead to a list holding
		// the one installed bundle and its file.
		for (int arrow : new int[] {R.id.rightArrowInstalledProducts, R.id.rightArrowAllProducts}) {
			store.map.openMapStore();
			store.listOf(MapStoreFragment.class, 2);
			store.top().u().findViewById(arrow).performClick();
			// This is the settings InstalledProductsFragment, a different class from the
			// mapstore.views one imported above.
			StoreScreens.waitFor("the products", () -> store.top() instanceof com.daltalio.airnavigation.settings.InstalledProductsFragment);
			ExpandableListView list = (ExpandableListView) store.top().u().findViewById(R.id.expandableListView1);
			ExpandableListAdapter products = list.getExpandableListAdapter();
			assertEquals(1, products.getGroupCount());
			assertEquals("ch.xample.switzerland.zurich", StoreScreens.text(products.getGroupView(0, true, null, list), R.id.key));
			assertEquals("lszh_map.hpk", StoreScreens.text(products.getChildView(0, 0, true, null, list), R.id.key));
		}
		// Listing the products leaves the installed row untouched.
		assertEquals(0, status("lszh_map"));
	}

	@Test
	public void deleteInstalledPackageFromTheFileList() throws Exception {
		ListView files = openBundle(1, 3);
		store.click(0);
		download("lszh_map");
		StoreScreens.waitFor("the installed map", () -> status("lszh_map") == 0);
		File installed = new File(AirNavigationEnvironment.getMapPath(null), "lszh_map.hpk");
		// Only an installed file's row shows a delete button; row 1 was never downloaded, so its
		// button is gone.
		View first = files.getAdapter().getView(0, null, files);
		View delete = first.findViewById(R.id.delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		assertEquals(View.GONE, files.getAdapter().getView(1, null, files).findViewById(R.id.delete).getVisibility());

		// Deleting takes effect at once, with no settle: the file and the bundle row are removed
		// and the row reads "Not installed" again.
		delete.performClick();
		assertFalse(installed.exists());
		assertNull(row("lszh_map"));
		assertEquals("Not installed", StoreScreens.texts(files, R.id.key).get(0));
	}

	@Test
	public void downloadQueueShowsProgressAndCancels() throws Exception {
		openBundle(1, 3);
		store.click(0);
		StoreScreens.waitFor("the download", () -> row("lszh_map") != null && status("lszh_map") == 1);
		long id = row("lszh_map").getAsLong(BundleColumns.DOWNLOAD_ID.toString());
		// With 33 of 66 bytes received, the queue shows 50%.
		StoreScreens.start(id, 66);
		shadowOf(StoreScreens.downloads().getRequest(id)).setBytesSoFar(33);

		store.map.openMapStore();
		store.listOf(MapStoreFragment.class, 2);
		store.top().u().findViewById(R.id.rightArrowDownloadQueue).performClick();
		StoreScreens.waitFor("the download queue", () -> store.top() instanceof DownloadQueueFragment);
		ListView queue = (ListView) store.top().u().findViewById(R.id.downloadList);
		assertEquals(1, queue.getAdapter().getCount());
		View item = queue.getAdapter().getView(0, null, queue);
		assertEquals("lszh_map.hpk", StoreScreens.text(item, R.id.name));
		assertEquals("50%", StoreScreens.text(item, R.id.status));

		// Cancelling from the queue removes the request from the download manager.
		item.findViewById(R.id.delete).performClick();
		StoreScreens.settle();
		assertNull(StoreScreens.downloads().getRequest(id));
	}

	@Test
	public void notificationClickOpensDownloaderThatCancels() throws Exception {
		openBundle(1, 3);
		// File row 1 is lszh_vac; start is never called for it, so the downloader later shows it
		// as pending.
		store.click(1);
		StoreScreens.waitFor("the download", () -> row("lszh_vac") != null && status("lszh_vac") == 1);
		long id = row("lszh_vac").getAsLong(BundleColumns.DOWNLOAD_ID.toString());

		// Delivers the notification click straight to the receiver, as the system would, carrying
		// the clicked download id.
		new MapDownloadReceiver().onReceive(RuntimeEnvironment.getApplication(),
				new Intent(DownloadManager.ACTION_NOTIFICATION_CLICKED).putExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS, new long[] {id}));
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MapDownloaderActivity.class.getName(), started.getComponent().getClassName());
		// Building the activity from the started intent gives it the same extras the receiver put
		// in.
		Activity downloader = Robolectric.buildActivity(MapDownloaderActivity.class, started).setup().get();
		// layout gives the list a size, so getChildAt(0) has a child to read.
		ListView list = StoreScreens.layout((ListView) downloader.findViewById(R.id.downloadList));
		assertEquals(1, list.getAdapter().getCount());
		View item = list.getChildAt(0);
		assertEquals("lszh_vac.apk", StoreScreens.text(item, R.id.name));
		assertEquals("Pending", StoreScreens.text(item, R.id.status));

		item.findViewById(R.id.delete).performClick();
		StoreScreens.settle();
		assertNull(StoreScreens.downloads().getRequest(id));
	}

	@Test
	public void allProductsRestoresNothingWhenUnpaid() throws Exception {
		store.map.openMapStore();
		store.listOf(MapStoreFragment.class, 2);
		store.top().u().findViewById(R.id.rightArrowAllProducts).performClick();
		StoreScreens.waitFor("all products", () -> store.top() instanceof com.daltalio.airnavigation.settings.InstalledProductsFragment);
		// The restore button is found by its visible text, searching from the root view.
		View restore = StoreScreens.find(store.top().u().getRootView(), "Restore purchases");
		// Certificates are captured before restoring, so the test can show the restore added none.
		String certificates = AndroidDevice.getCertificates();
		restore.performClick();
		StoreScreens.settle();
		// Not signed in to the services: the app asks first, and "Just restore my maps" goes on with Google Play alone.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Waiting for both the toast and the end of the restoring flag avoids reading certificates
		// while the restore still runs.
		StoreScreens.waitFor("the restore", () -> ShadowToast.showedToast("Restoring products")
				&& !com.daltalio.airnavigation.settings.InstalledProductsFragment.restoring);
		assertEquals(certificates, AndroidDevice.getCertificates());
		assertFalse(AndroidDevice.isCertificateValid("ch.xample.switzerland.vfr"));
	}

	@Test
	public void mapLayersEnableAndReorderByDrag() throws Exception {
		// Three .hpk files written straight into the map path show up as layers without any store
		// rows.
		for (String name : new String[] {"alps", "jura", "plateau"}) {
			File map = new File(AirNavigationEnvironment.getMapPath(null), name + ".hpk");
			Files.write(map.toPath(), ("Map package " + name).getBytes());
		}
		((MapFragment) store.map.d().a("map")).openMapStore();
		// Opening the store from the map fragment this time lands on the mapstore.views
		// InstalledProductsFragment, listing the three layers.
		ListView layers = store.listOf(InstalledProductsFragment.class, 3);
		assertEquals(Arrays.asList("alps", "jura", "plateau"), StoreScreens.texts(layers, R.id.name));

		// Tapping a layer makes it the only active one, as the expected map list shows.
		layers.getChildAt(1).performClick();
		maps("[{\"name\":\"alps\",\"active\":0},{\"name\":\"jura\",\"active\":1},{\"name\":\"plateau\",\"active\":0}]");

		// Drag alps below plateau.
		StoreScreens.layout(layers);
		// Touch points sit mid-width and 5 pixels below each row's top, so they hit row 0 and row
		// 2.
		int x = layers.getWidth() / 2;
		int from = layers.getChildAt(0).getTop() + 5;
		int to = layers.getChildAt(2).getTop() + 5;
		// Down on alps, move to plateau's row and up there, 10 ms apart, is what the list handles
		// as a drag.
		layers.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, from, 0));
		layers.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x, to, 0));
		layers.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x, to, 0));
		StoreScreens.settle();
		assertEquals(Arrays.asList("jura", "plateau", "alps"), StoreScreens.texts(layers, R.id.name));
		// Each layer keeps its active flag as it moves.
		maps("[{\"name\":\"jura\",\"active\":1},{\"name\":\"plateau\",\"active\":0},{\"name\":\"alps\",\"active\":0}]");
	}

	/** Waits for the engine's map list (changes reach it on the GL thread). */
	private static void maps(String expected) throws InterruptedException {
		StoreScreens.waitFor("maps " + expected, () -> expected.equals(AirNavigationEnvironment.getInstance().getMaps()));
	}

	/** The cuid a certificate file must carry for this device, as the store signs it. */
	private static String cuid(String key, String deviceId) throws Exception {
		// Builds the signing string from the key, the bundle type and the device id, then hashes
		// it with MD5.
		byte[] md5 = MessageDigest.getInstance("MD5").digest(
				("*K*" + key + "*T*bundle*C*ANP*U*" + deviceId + "*D*4000-01-01*").getBytes(StandardCharsets.UTF_8));
		// BigInteger with signum 1 keeps the digest positive and %032x pads it to 32 lowercase hex
		// digits, so leading zero bytes are kept.
		return String.format("%032x", new BigInteger(1, md5));
	}

	private Activity installCertificate(String json) throws Exception {
		// The JSON is written as a .bca file and opened through ACTION_VIEW, as a file manager
		// would open it.
		File bca = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "vfr.bca");
		Files.write(bca.toPath(), json.getBytes(StandardCharsets.UTF_8));
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(bca));
		return Robolectric.buildActivity(InstallCertificateActivity.class, view).setup().get();
	}

	@Test
	public void certificateFromBcaFileOnlyForThisDevice() throws Exception {
		String device = "5a1b2c3d4e5f6a7b";
		// Gives the device a known ANDROID_ID, the id the matching cuid below is made for.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, device);
		store.map.openMapStore();
		store.listOf(MapStoreFragment.class, 2);

		// A cuid made for another device must be refused and grant nothing.
		installCertificate("{\"key\":\"ch.xample.switzerland.vfr\",\"cuid\":\"" + cuid("ch.xample.switzerland.vfr", "another device") + "\"}");
		StoreScreens.waitFor("the refusal", () -> message().startsWith("Failed"));
		assertTrue(message().startsWith("Failed installing certificate, wrong device."));
		assertFalse(AndroidDevice.isCertificateValid("ch.xample.switzerland.vfr"));
		// Dismissing the refusal makes message() return "" until the next dialog shows, so the
		// next wait cannot pass on the old text.
		ShadowDialog.getLatestDialog().dismiss();

		installCertificate("{\"key\":\"ch.xample.switzerland.vfr\",\"cuid\":\"" + cuid("ch.xample.switzerland.vfr", device) + "\"}");
		StoreScreens.waitFor("the certificate", () -> message().startsWith("Success"));
		assertTrue(message(), message().startsWith("Successfully installed certificate for ch.xample.switzerland.vfr"));
		assertTrue(AndroidDevice.isCertificateValid("ch.xample.switzerland.vfr"));
		// An accepted certificate is stored as the key plus .bce in the certificate directory.
		assertTrue(new File(AirNavigationEnvironment.getCertificateDirectory(), "ch.xample.switzerland.vfr.bce").isFile());
		// The bundle's only file starts downloading.
		StoreScreens.waitFor("the bundle's file", () -> row("switzerland_vfr") != null && status("switzerland_vfr") == 1);
		// PARENT_KEY ties the file's row to the bundle key the certificate was for.
		assertEquals("ch.xample.switzerland.vfr", row("switzerland_vfr").getAsString(BundleColumns.PARENT_KEY.toString()));
	}

	/** The message of the dialog showing last, or "". */
	private static String message() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dialog no longer showing counts as none, so a stale message cannot satisfy a wait.
		TextView message = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(android.R.id.message);
		return message == null ? "" : message.getText().toString();
	}

	static ContentValues row(String key) {
		// Returns the first row whose KEY matches; the tests treat null as no row for that file.
		return BundleProvider.queryFirst(AirApplication.getResolver(), BundleColumns.KEY + "=?", new String[] {key});
	}
}
