/*
 * Main map store dialog. On first view creation it shows an empty catalog list and starts a store
 * request whose result arrives through onFileList. The result is saved in catalog and copied into
 * the list on the UI thread by MapStoreRefresher, or on the next onResume if the fragment was
 * detached. Tapping a row hands its JSON and key to the StoreProduct service. The arrow buttons
 * open the download queue and product screens.
 */
package com.daltalio.airnavigation.mapstore.views;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.mapstore.ProductType;
import com.daltalio.airnavigation.mapstore.StoreProduct;
import com.daltalio.airnavigation.mapstore.callbacks.JsonResultListener;
import com.daltalio.airnavigation.ui.DialogFragmentBase;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MapStoreFragment extends DialogFragmentBase implements View.OnClickListener, AdapterView.OnItemClickListener,
		com.daltalio.airnavigation.mapstore.downloading.EpkFileListListener {

	private JsonResultListener source;
	/**
	 * The request address is built from a base path and a fixed product identifier. The same
	 * object also receives row clicks through source.
	 */
	private StoreProduct service = new StoreProduct(String.format("%s/getSets/%s", "http://www.airservices.example/xample/index.php/airnavigation_services",
			"ch.xample.anp"));
	private JSONArray catalog;

	public static MapStoreFragment newInstance() {
		return new MapStoreFragment();
	}

	public MapStoreFragment() {
		// Runs at construction, so the app's fragment navigator must already be available.
		service.setFragmentManager(AirApplication.getFragmentNavigator().getManager());
		source = service;
	}

	@Override
	public View onCreateView(android.view.LayoutInflater layoutInflater, android.view.ViewGroup viewGroup,
			android.os.Bundle savedInstanceState) {
		if (contentView != null) {
			final ViewGroup parent = (ViewGroup) contentView.getParent();
			if ((parent != viewGroup) && (parent != null)) {
				parent.removeView(contentView);
			}
			return contentView;
		}
		contentView = layoutInflater.inflate(com.daltalio.airnavigation.R.layout.map_store_main_fragment, viewGroup, false);

		final ListView listView = (ListView) contentView.findViewById(android.R.id.list);
		final MapStoreAdapter adapter = new MapStoreAdapter(getActivity(), new ArrayList<JSONObject>(), null);
		adapter.bindStore(ProductType.CATALOG, null);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		setTitle2("Map Store");
		// If the request cannot start, a no-network message is shown and the list stays empty.
		if ((service != null) && (service.startStoreRequest(this) == true))  {
			showProgress();
		} else {
			AirApplication.showMessage("No network connection available");
		}

		contentView.findViewById(com.daltalio.airnavigation.R.id.rightArrowDownloadQueue).setOnClickListener(this);
		contentView.findViewById(com.daltalio.airnavigation.R.id.rightArrowInstalledProducts).setOnClickListener(this);
		contentView.findViewById(com.daltalio.airnavigation.R.id.rightArrowAllProducts).setOnClickListener(this);
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		hideProgress();
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshList();
	}

	void refreshList() {
		// Does nothing while detached, or before a catalog or view exists. Because onResume also
		// calls it, a catalog that arrived while detached is shown on return.
		if (isAdded()) {

			if ((catalog == null) || (contentView == null)) {
				return;
			}
			final ListView listView = (ListView) contentView.findViewById(android.R.id.list);
			final MapStoreAdapter adapter = (MapStoreAdapter) listView.getAdapter();

			JSONObject obj;
			final ArrayList<JSONObject> availableSets = new ArrayList<JSONObject>();
			for (int i = 0; i < catalog.length(); i++) {
				obj = null;
				try {
					// An entry that is not a JSON object is logged and skipped without stopping
					// the refresh.
					obj = catalog.getJSONObject(i);
				} catch (final JSONException e) {
					e.printStackTrace();
				}
				if (obj != null) {
					availableSets.add(obj);
				}
			}
			// The list is cleared and refilled in full, so it mirrors the latest catalog.
			adapter.clear();
			for (int i = 0; i < availableSets.size(); i++) {
				adapter.add(availableSets.get(i));
			}
		}
	}

	@Override
	public void onFileList(final JSONArray store) {
		// A null result is ignored, and any earlier catalog is kept.
		if (store != null) {
			catalog = store;
			if (isAdded() == true) {
				// The update is posted with runOnUiThread, so the list is changed on the UI
				// thread.
				getActivity().runOnUiThread(new MapStoreRefresher(this));
			}
		}
	}

	@Override
	public void onClick(final View v) {

		switch (v.getId() ){
			// Both product arrows open the same settings screen; they differ only in the
			// allProducts flag.
			case com.daltalio.airnavigation.R.id.rightArrowInstalledProducts:
			{
				final com.daltalio.airnavigation.settings.InstalledProductsFragment frag = com.daltalio.airnavigation.settings.InstalledProductsFragment.newInstance();
				frag.allProducts = false;
				AirApplication.showFragment(frag);
			}
			break;
			case com.daltalio.airnavigation.R.id.rightArrowDownloadQueue:
				AirApplication.showFragment(new DownloadQueueFragment() );
				break;

			case com.daltalio.airnavigation.R.id.rightArrowAllProducts:
			{
				final com.daltalio.airnavigation.settings.InstalledProductsFragment frag = com.daltalio.airnavigation.settings.InstalledProductsFragment.newInstance();
				frag.allProducts = true;
				AirApplication.showFragment(frag);
			}
			break;

			default:
		}

	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		if (source != null) {
			String key;
			final ListView listView = (ListView) contentView.findViewById(android.R.id.list);
			final MapStoreAdapter adapter = (MapStoreAdapter) listView.getAdapter();
			final JSONObject selected = (JSONObject) adapter.getItem(position);

			try {
				// A row without a "key" string throws here, so nothing is passed on and the error
				// is only logged.
				key = selected.getString("key");
				source.onResult(selected, key);
			} catch (final JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
