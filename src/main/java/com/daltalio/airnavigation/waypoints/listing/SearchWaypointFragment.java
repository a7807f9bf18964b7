/*
 * Shows waypoint search results for either a country or a keyword. onCreateView builds the layout
 * once and starts a SearchController with the country and keyword. showResults then puts a result
 * cursor into a SearchResultAdapter and, above those rows, adds one header row for each waypoint
 * an SqlWaypointStore finds for the query. The cursor and its name column index are shared under
 * cursorLock with the section lookups in SearchResultAdapter.
 */
package com.daltalio.airnavigation.waypoints.listing;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daltalio.airnavigation.R;
import com.daltalio.airnavigation.waypoints.WaypointColumns;
import com.daltalio.airnavigation.waypoints.WaypointIconResolver;
import com.daltalio.airnavigation.waypoints.WaypointInfo;
import com.daltalio.airnavigation.waypoints.WaypointListFragment;
import com.daltalio.airnavigation.waypoints.WaypointListener;
import com.daltalio.airnavigation.waypoints.WaypointRecord;
import com.daltalio.airnavigation.waypoints.WaypointType;
import com.daltalio.airnavigation.waypoints.store.SqlWaypointStore;

import java.util.LinkedList;

public final class SearchWaypointFragment extends WaypointListFragment implements View.OnClickListener {
	/**
	 * Guarded by cursorLock; showResults replaces it and SearchResultAdapter.getSectionForPosition
	 * walks it.
	 */
	Cursor cursor;
	Object cursorLock = new Object  ();
	
	private double longitude;
	private double latitude;
	private ListView listView;
	
	String country;
	String keyword;
	
	private SearchController resultsLoader;
	
	/**
	 * Position of NAME in the current cursor, used by the adapter's section walk; it is 0 until a
	 * cursor arrives.
	 */
	int nameColumnIndex = 0;
	
	/**
	 * Creates a fragment that searches by country, with keyword left null.
	 */
	public static SearchWaypointFragment newForCountry(
			final WaypointListener _listener,
			final String _country)
	{
		final SearchWaypointFragment instance = new SearchWaypointFragment();
		instance.listener = _listener;
		instance.country = _country;
		return instance;
	}
	
	public static SearchWaypointFragment newForKeyword(
			final WaypointListener _listener,
			final String _keyword)
	{
		final SearchWaypointFragment instance = new SearchWaypointFragment();
		instance.listener = _listener;
		instance.country = null;
		instance.keyword = _keyword;
		return instance;
	}
	
	/**
	 * Header rows added by the last showResults, kept so that the next call can remove them.
	 */
	private final LinkedList headerViews = new LinkedList();
	
	@Override
	public final View onCreateView(
			final LayoutInflater inflater,
			final ViewGroup container,
			final Bundle savedInstanceState)
	{
        // A reused view is detached from any previous parent, since a view can have only one
        // parent; the search starts only when the view is first built.
        if (contentView != null) {
            final ViewGroup parent = (ViewGroup)contentView.getParent();
            if (parent != container && parent != null)
                    parent.removeView(contentView);
        } else {
			super.onCreateView(inflater, container, savedInstanceState);

			final View parentView = inflater.inflate(R.layout.search_waypoints_by_name, container, false); 
			final FrameLayout parentViewGroup = (FrameLayout)contentView.findViewById(R.id.fragmentTarget);
			parentViewGroup.addView(parentView);
            listView = (ListView) contentView.findViewById(R.id.listViewWaypoints);
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            listView.setItemsCanFocus(true);
            listView.setFastScrollEnabled(false);

            setTitle2("Search");

            // The controller gets country and keyword as they stand after onCreate, so values from
            // the arguments win over those set by the factory methods.
            resultsLoader = new SearchController(
            		contentView,
            		getActivity(),
            		this,
            		country,
            		keyword);
            resultsLoader.scheduleSearch();
        }
		return contentView;
	}
	
	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Bundle s = getArguments();
		if (s != null) {
			// lat and lon are read only as a pair, and either one alone is ignored.
			if ((s.containsKey("lon") == true) && (s.containsKey("lat") == true)) {
				longitude = s.getDouble("lon");
				latitude = s.getDouble("lat");
			}
			if (s.containsKey("country") == true) {
				country = s.getString("country");
			}
			if (s.containsKey("keyword") == true) {
				keyword = s.getString("keyword");
			}
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
	}
	
	final void showResults(final Cursor _cursor, final String query) {
		synchronized (cursorLock) {
			cursor = _cursor;
			
			// A null cursor is stored but leaves the current list and headers unchanged.
			if (cursor != null) {
		        nameColumnIndex = cursor.getColumnIndex(WaypointColumns.NAME.toString());
		        
		        final SearchResultAdapter adapter = new SearchResultAdapter(this, getActivity(), cursor);
	
				try {
					// The adapter is removed before the headers change, because on older Android
					// versions ListView throws if a header is added after an adapter is set; the
					// new adapter is set only once all headers are in.
					listView.setAdapter(null);
				}
				catch (Exception e) {
				}
				
				for (final View header : ((LinkedList<View>)headerViews)) {
					try {
						listView.removeHeaderView(header);
					}
					catch (Exception e) {
					}
				}
				headerViews.clear();
				
				// Matching waypoints are shown as list headers above the cursor results
				final SqlWaypointStore waypoints = new SqlWaypointStore("TODO");
				waypoints.search(query);
				final Activity parentContext = getActivity();
				// Each waypoint found for the query gets its own inflated row, placed above the
				// cursor rows.
				for(int index = 0; index < waypoints.getCount(); index++)
				{
					final WaypointInfo info = waypoints.getWaypoint(index);
					final LayoutInflater vi = parentContext.getLayoutInflater();
					if(vi != null)
					{
						final View v = vi.inflate(R.layout.country_waypoint_itemlist, null);
						if(v != null)
						{
							v.findViewById(R.id.content).setVisibility(View.VISIBLE);
							v.findViewById(R.id.sectionHeader).setVisibility(View.GONE);

							final ImageView img = (ImageView) v.findViewById(R.id.SMALL_IMG);
							final TextView  name = (TextView) v.findViewById(R.id.NAME);
							final TextView  ident = (TextView) v.findViewById(R.id.IDENT);
							final TextView  id = (TextView) v.findViewById(R.id.ID);
							final TextView  type = (TextView) v.findViewById(R.id.TYPE);
							final TextView  runwayOrientation = (TextView) v.findViewById(R.id.runwayOrientation);
							
							try {
								name.setText(info.getName());
								ident.setText(info.getWaypointId());
								// The type is written as its ordinal and parsed back just below,
								// the same numeric text form that SearchResultAdapter reads from
								// the TYPE view.
								type.setText(Integer.toString(info.getType().ordinal()));
								runwayOrientation.setText(Integer.toString(info.getRunwayOrientation()));
								id.setText(Integer.toString(info.getId()));
								

								// It stays if the resolution below throws.
								img.setImageResource(WaypointType.WP_TYPE_WAYPOINT.getLargeIconRes());	// Default icon

					        	try {
        							int iconResource = WaypointType.ofIndexOrUnknown(Integer.parseInt(type.getText().toString())).getLargeIconRes();
        							if (iconResource == R.drawable.airport) {
        							    int orientation = 0;
        								try {
        									// An unparseable orientation falls back to 0 before
        									// the airport icon is resolved.
        									orientation = Integer.parseInt(runwayOrientation.getText().toString());
    									} catch (Exception e) {
    									}
        								iconResource = WaypointIconResolver.resolveIcon(iconResource, orientation, getActivity());
        							}
        							img.setImageResource(iconResource);
					        	} catch (Exception e) {
					        		e.printStackTrace();
								}
							}
							catch (Exception e) {
								e.printStackTrace();
							}
							// Both click listeners for this header carry a record that holds only
							// this id.
							final int id_active = Integer.parseInt(id.getText().toString());
							
							final WaypointRecord wptInfo = new WaypointRecord();
							wptInfo.nativeId = id_active;
							final ImageButton b = (ImageButton) v.findViewById(R.id.rightArrow);
							b.setOnClickListener(new SearchArrowClickListener(this, wptInfo));
							
							v.setOnClickListener(new SearchRowClickListener(this, wptInfo));
							headerViews.add(v);
							listView.addHeaderView(v);
						}
					}
				}
				
				listView.setAdapter(adapter);
			}
		}
	}
	
	@Override
	public final void onClick(final View v) {
		// The result of handleClick is not used, so every click goes only to the superclass.
		if (super.handleClick(v)) {
		}

	}
	
}
