/*
 * Builds a two-level list of installed map bundles. Each group is a bundle key with its display
 * name, and its children are the bundle's package files with a formatted size. Everything is
 * computed once in the constructor. groups and fileEntries are parallel lists, and index i of
 * fileEntries holds the child array of group i. Deleting a group deactivates the bundle and drops
 * that index from both lists.
 */
package com.daltalio.airnavigation.mapstore.views;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.daltalio.airnavigation.AirApplication;
import com.daltalio.airnavigation.jniwrapper.AndroidDevice;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class InstalledMapsAdapter extends BaseExpandableListAdapter {

	/**
	 * One ProductEntry array per group, in group order. Each child stores its size text as name
	 * and its file name as key.
	 */
	private ArrayList fileEntries = null;
	private boolean readOnly = false;

	ArrayList groups = new ArrayList();

	public InstalledMapsAdapter(final boolean readOnly) {
		this.readOnly = readOnly;
		// The certificates string is parsed as a JSON array of bundle keys.
		final String obj = AndroidDevice.getCertificates();
		Log.d("libnav", "obj: " + obj);
		try {
			final JSONArray cert = new JSONArray(obj);
			for (int i = 0; i < cert.length(); i++) {
				final String key = cert.getString(i);
				final JSONObject metaData = com.daltalio.airnavigation.mapstore.db.MapMetadataReader.getBundleInfo(key);
				// A key becomes a group only if its metadata has a name and, unless the adapter is
				// read-only, the add-on is visible for the current activity.
				if ((readOnly ||
						AndroidDevice.isAddonVisibleByKey(AirApplication.getCurrentActivity(), key)) &&
							(metaData != null) && (metaData.has("name"))) {
					final String name = metaData.getString("name");
					// Skip the worldwide airspaces key
					if (key.contains("ch.xample.free_database.worldwide.airspaces") == false) {
						groups.add(new ProductEntry(this, name, key));
					}
				}
			}
		} catch (final JSONException e) {
			// A parse error ends the loop, and the groups added so far are kept.
			e.printStackTrace();
		}
		// Sorting happens before fileEntries is built, so the child arrays line up with the sorted
		// group order.
		Collections.sort(groups);

		fileEntries = new ArrayList(groups.size());
		for (int i = 0; i < groups.size(); i++) {
			final ProductEntry item = (ProductEntry) groups.get(i);
			final com.daltalio.airnavigation.mapstore.status.Bundle2 bundle2 = new com.daltalio.airnavigation.mapstore.status.Bundle2(
					AirApplication.getMapStoreManager(), item.key);
			final File[] files = bundle2.listPackageFiles();
			if ((files == null) || (files.length <= 0)) {
				// A bundle with no files still gets one placeholder child with a null name, shown
				// as a "No files" row.
				fileEntries.add(new ProductEntry[1]);
				((ProductEntry[]) fileEntries.get(i))[0] = new ProductEntry(this, null, "No files");
			} else {
				fileEntries.add(new ProductEntry[files.length]);
				for (int j = 0; j < files.length; j++) {
					final File file = files[j];
					if (file == null) {
						((ProductEntry[]) fileEntries.get(i))[j] = new ProductEntry(this, null, "file is absent");
						 continue;
					}
					final long size = file.length();
					String sizeString;
					// Sizes step by 1024. For example, 1536 bytes is under 1048576, so it prints
					// as 1536 / 1024 = 1.50 ko.
					if (size < 1024) {
						sizeString = String.format("%d o", size);
					} else if (size < 1048576) {
						sizeString = String.format("%3.2f ko", size / 1024f);
					} else if (size < 1073741824) {
						sizeString = String.format("%3.2f mo", size / 1048576f);
					} else {
						sizeString = String.format("%3.2f go", size / 1073741824f);
					}
					((ProductEntry[]) fileEntries.get(i))[j] = new ProductEntry(this, String.format("%s", sizeString), file
							.getName());

				}
			}
		}
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	private static View createItemView() {
		final LayoutInflater mInflater = (LayoutInflater) AirApplication.getAppContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// create a new view for each item referenced by the Adapter
		return mInflater.inflate(com.daltalio.airnavigation.R.layout.expandable_installed_product_itemlist, null);
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild,
			final View convertView, final ViewGroup parent) {

		// A new view is inflated for every row, and convertView is not reused.
		final View view = createItemView();
		final ProductEntry selected = (ProductEntry) getChild(groupPosition, childPosition);
		// Placeholder children have a null name, so the name view is hidden and only the key text
		// shows.
		if (selected.name == null) {
			((TextView) view.findViewById(com.daltalio.airnavigation.R.id.name)).setVisibility(View.GONE);
		} else {
			((TextView) view.findViewById(com.daltalio.airnavigation.R.id.name)).setText(selected.name);
		}
		((TextView) view.findViewById(com.daltalio.airnavigation.R.id.key)).setText(selected.key);
		// Files cannot be deleted one by one; only group rows offer the button.
		view.findViewById(com.daltalio.airnavigation.R.id.delete).setVisibility(View.GONE);
		return view;
	}

	@Override
	public boolean isChildSelectable(final int groupPosition, final int childPosition) {
		return true;
	}

	@Override
	public Object getChild(final int groupPosition, final int childPosition) {
		return ((ProductEntry[]) fileEntries.get(groupPosition))[childPosition];
	}

	@Override
	public long getChildId(final int groupPosition, final int childPosition) {
		return childPosition;
	}

	@Override
	public int getChildrenCount(final int groupPosition) {
		int count = 0;
		try {
			// A position with no entry makes the lookup throw, and the count stays 0.
			count = ((ProductEntry[]) fileEntries.get(groupPosition)).length;
		} catch (final Exception e) {
		}
		return count;
	}

	@Override
	public Object getGroup(final int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(final int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded, final View convertView, final ViewGroup parent) {
		final View view = createItemView();
		final ProductEntry product = (ProductEntry) getGroup(groupPosition);
		((TextView) view.findViewById(com.daltalio.airnavigation.R.id.name)).setText(product.name);
		((TextView) view.findViewById(com.daltalio.airnavigation.R.id.key)).setText(product.key);
		final ImageButton button = (ImageButton) view.findViewById(com.daltalio.airnavigation.R.id.delete);
		// Read-only adapters hide the button, so removeGroup is reachable only when editing is
		// allowed.
		if (readOnly != true) {
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(new DeleteMapListener(this, groupPosition));
		} else {
			button.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * Deactivates the bundle by key, then removes the same index from groups and fileEntries so
	 * they stay parallel, then redraws.
	 */
	protected void removeGroup(final int groupPosition) {
		final ProductEntry group = (ProductEntry) groups.get(groupPosition);
		AirApplication.getMapStoreManager().deactivate(group.key);

		groups.remove(groupPosition);

		fileEntries.remove(groupPosition);

		notifyDataSetChanged();
	}
}
