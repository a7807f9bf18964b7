/*
 * Lists the maps loaded by the native environment and lets the user reorder, remove, or, in
 * selection mode, enable and disable them. On first view creation the maps are reloaded and parsed
 * from JSON into products, which backs InstalledProductAdapter. Reorders are applied to both the
 * adapter and the native map order.
 */
package com.daltalio.airnavigation.mapstore.views;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.commonsware.cwac.tlv.TouchListView;
import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.jniwrapper.AirNavigationEnvironment;
import com.daltalio.airnavigation.jniwrapper.AndroidDevice;
import com.daltalio.airnavigation.mapstore.MapStoreManager;
import com.daltalio.airnavigation.ui.DialogFragmentBase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class InstalledProductsFragment extends DialogFragmentBase {

	InstalledProductAdapter adapter;
	ArrayList products;
	boolean selectMode;
	MapStoreManager manager = AirApplication.getMapStoreManager();
	JSONArray maps;
	TouchListView listView;

	public static InstalledProductsFragment newSelectionInstance() {
		final InstalledProductsFragment frag = new InstalledProductsFragment();
		// Must be set before the view is created, since it picks the row layout and the row
		// controls.
		frag.selectMode = true;
		return frag;
	}

	@Override
	public View onCreateView(android.view.LayoutInflater layoutInflater, android.view.ViewGroup viewGroup,
			android.os.Bundle bundle) {
		if (contentView != null) {
			final ViewGroup parent = (ViewGroup) contentView.getParent();
			if ((parent != viewGroup) && (parent != null)) {
				parent.removeView(contentView);
			}
			return contentView;
		}

		contentView = layoutInflater.inflate(com.daltalio.airnavigation.R.layout.fragment_installed_products, viewGroup, false);

		final ArrayList available_maps = new ArrayList();
		final String obj = AndroidDevice.getCertificates();

		try {
			AirNavigationEnvironment.getInstance().reloadMaps();

			maps = new JSONArray(AirNavigationEnvironment.getInstance().getMaps());
			products = new ArrayList(maps.length());
			for (int i = 0; i < maps.length(); i++) {
				final JSONObject obj2 = maps.getJSONObject(i);
				// The map name is passed for both text fields. A map counts as enabled only when
				// its "active" value is exactly 1.
				final ProductEntry2 product = new ProductEntry2(this, obj2.getString("name"), obj2.getString("name"),
						obj2.getInt("active") == 1);
				products.add(product);
			}

		} catch (final JSONException e) {
			e.printStackTrace();
		}

		adapter = new InstalledProductAdapter(this, getActivity(),
				(selectMode == true) ? com.daltalio.airnavigation.R.layout.installed_product_select
						: com.daltalio.airnavigation.R.layout.installed_product_itemlist, products);

		listView = (TouchListView) contentView.findViewById(android.R.id.list);
		listView.setAdapter(adapter);
		// Moves reported by the list reach moveProduct through ReorderListener.
		listView.a(new ReorderListener(this));

		setTitle2("Installed products");
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		hideProgress();
	}

	protected void moveProduct(int from, int to) {
		// Moving down passes one past the target to the native side, so from 1 to 3 calls
		// oglMoveMap(1, 4), while from 3 to 1 calls oglMoveMap(3, 1). The insert index applies to
		// the list after the removal.
		if (from != to) {
			ProductEntry2 product = (ProductEntry2) adapter.getItem(from);
			adapter.remove(product);
			adapter.insert(product, to);
			if (to > from) {
				AirNavigationEnvironment.getInstance().oglMoveMap(from, to + 1);
			} else {
				AirNavigationEnvironment.getInstance().oglMoveMap(from, to);
			}
		}
	}

	protected void removeProduct(ProductEntry2 product) {
		// Deactivates by the product's detail text, then removes the row from the adapter.
		AirApplication.getMapStoreManager().deactivate(product.detail);
		adapter.remove(product);
	}

}
