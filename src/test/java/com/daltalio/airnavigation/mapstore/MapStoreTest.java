package com.daltalio.airnavigation.mapstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.mapstore.views.MapStoreFragment;
import com.daltalio.airnavigation.mapstore.views.MapStoreFragment2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MapStoreTest {
	private final StoreScreens store = new StoreScreens();

	@Before
	public void mapScreen() throws Exception {
		store.open();
	}

	@After
	public void stopServer() {
		store.close();
	}

	/** Opens the store from the map screen, then the set "Switzerland" and the bundle at row. */
	private ListView openBundle(int row, int files) throws Exception {
		store.map.openMapStore();
		store.listOf(MapStoreFragment.class, 2);
		store.click(0);
		store.listOf(MapStoreFragment2.class, 4);
		store.click(row);
		return store.listOf(MapStoreFragment2.class, files);
	}

	@Test
	public void browseCatalogueSetBundleFiles() throws Exception {
		store.map.openMapStore();
		ListView sets = store.listOf(MapStoreFragment.class, 2);
		assertEquals(Arrays.asList("Switzerland", "France"), StoreScreens.texts(sets, R.id.name));
		assertEquals("Maps and approach charts of Switzerland", StoreScreens.text(sets.getAdapter().getView(0, null, sets), R.id.key));

		store.click(0);
		ListView bundles = store.listOf(MapStoreFragment2.class, 4);
		assertEquals(Arrays.asList("Switzerland VFR", "Zurich sample", "Geneva sample", "Briefings"), StoreScreens.texts(bundles, R.id.name));

		store.click(1);
		ListView files = store.listOf(MapStoreFragment2.class, 3);
		assertEquals("Zurich sample", StoreScreens.text(store.top().u(), R.id.productName));
		assertEquals(Arrays.asList("0 kB Zurich area", "0 kB Zurich visual charts", "0 kB Zurich instrument charts"),
				StoreScreens.texts(files, R.id.name));
		assertEquals(Arrays.asList("Not installed", "Not installed", "Not installed"), StoreScreens.texts(files, R.id.key));
	}
}
