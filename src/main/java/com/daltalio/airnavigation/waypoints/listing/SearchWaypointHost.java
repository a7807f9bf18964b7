/*
 * Builds the search screen once and then reuses it. onCreateView places the search layout inside
 * the base fragment's fragmentTarget frame and hands this fragment to the listeners for the search
 * box, the search button and the list items. submitSearch then reads callback and searchBox from
 * that same instance, so onCreateView must have run before any search is submitted.
 */
package com.daltalio.airnavigation.waypoints.listing;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.waypoints.WaypointColumns;
import com.daltalio.airnavigation.waypoints.WaypointController;
import com.daltalio.airnavigation.waypoints.WaypointListFragment;
import com.daltalio.airnavigation.waypoints.WaypointQueries;
import com.daltalio.airnavigation.waypoints.search.OnNameSelectedListener;

/**
 * Search entry: a search box whose text goes to the callback as a query, above the list of
 * countries whose tapped name goes to the callback.
 */
public final class SearchWaypointHost extends WaypointListFragment {
	/**
	 * Package-private and null until setCallback or submitSearch fills it. Once filled from
	 * WaypointController it is kept, so a later controller callback is never picked up.
	 */
	OnNameSelectedListener callback = null;

	private TextView searchBox;

	public static SearchWaypointHost newInstance() {
		return new SearchWaypointHost();
	}

	public final void setCallback(final OnNameSelectedListener _callback) {
		callback = _callback;
	}

	/**
	 * Hands the typed text to the callback later on the UI thread; the controller's last callback
	 * is taken when none is set.
	 */
	static void submitSearch(final SearchWaypointHost host) {
		if (host.callback == null) {
			host.callback = WaypointController.getLastCallback();
		}
		if (host.callback != null) {
			// The text is read now, at submit time, and the runnable runs after the current UI
			// event completes. When no callback can be found, nothing is posted at all.
			host.searchBox.post(new DeferredQueryRunnable(host, host.searchBox.getText().toString()));
		}
	}

	@Override
	public final View onCreateView(
			final LayoutInflater inflater,
			final ViewGroup container,
			final Bundle savedInstanceState)
	{
		// contentView outlives the view hierarchy, so later calls return the screen already built.
		// A View can have only one parent, so it is detached from an old parent before going to
		// the new container; it is left alone when it already sits in that container.
		if (contentView != null) {
			final ViewGroup parent = (ViewGroup)contentView.getParent();
			if (parent != container && parent != null)
				parent.removeView(contentView);
		} else {
			// Sets contentView for the lookups below.
			super.onCreateView(inflater, container, savedInstanceState);

			final View parentView = inflater.inflate(R.layout.search_waypoints_by_name, container, false);
			final FrameLayout parentViewGroup = (FrameLayout)contentView.findViewById(R.id.fragmentTarget);
			parentViewGroup.addView(parentView);

			final View searchWrapper = contentView.findViewById(R.id.searchWrapper);
			searchBox = (TextView) searchWrapper.findViewById(R.id.searchBox);
			searchBox.setOnEditorActionListener(new EditorActionListener(this));
			searchWrapper.findViewById(R.id.search).setOnClickListener(new RetryClickListener(this));

			final ListView listView = (ListView) contentView.findViewById(R.id.listViewWaypoints);
			listView.setOnItemClickListener(new SearchItemClickListener(this));
			final Cursor countries = WaypointQueries.queryCountries(getActivity().getContentResolver());
			// A null cursor leaves the list without an adapter, so it shows no rows.
			if (countries != null) {
				// One-name rows: the tapped row's R.id.name is the country
				listView.setAdapter(new SimpleCursorAdapter(getActivity(), R.layout.backup_itemlist, countries,
						new String[] { WaypointColumns.COUNTRY.toString() }, new int[] { R.id.name }));
			}

			setTitle2("Search");
		}
		return contentView;
	}
}
